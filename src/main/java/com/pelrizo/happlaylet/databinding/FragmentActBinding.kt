/*
 * Holds typed references to the views of the fragment_act layout. All of them are looked up from
 * root once, when the binding is constructed. inflate builds that root from the layout resource.
 */
package com.pelrizo.happlaylet.databinding

import android.view.*
import android.widget.*
import com.pelrizo.happlaylet.widget.PromTaskView
import com.yiqikan.duanreju.R

class FragmentActBinding(val root: View) {
    /**
     * The cast to T is checked where each property is assigned, so a view of the wrong type for an
     * id throws ClassCastException while the binding is being built.
     */
    private fun <T : View> find(id: Int): T = root.findViewById(id)

    val titleBar: View = find(R.id.title_bar)
    val withdrawButton: View = find(R.id.withdraw_button)
    val promTaskView: PromTaskView = find(R.id.prom_task_view)
    val taskContainer: LinearLayout = find(R.id.task_container)
    val signInContainer: View = find(R.id.sign_in_container)
    val signTitleView: TextView = find(R.id.sign_title_view)
    val signDaysContainer: LinearLayout = find(R.id.sign_days_container)
    val itemZgorderContainer: View = find(R.id.item_zgorder_container)
    val itemZgorderTitle: TextView = find(R.id.item_zgorder_title)
    val itemZgorderDesc: TextView = find(R.id.item_zgorder_desc)
    val itemZgorderReward: TextView = find(R.id.item_zgorder_reward)
    val itemZgorderAwardContainer: View = find(R.id.item_zgorder_award_container)
    val itemZgorderDot: View = find(R.id.item_zgorder_dot)
    val redCouponsView: TextView = find(R.id.red_coupons_view)

    companion object {
        // As with LayoutInflater.inflate, passing true returns the parent rather than the inflated
        // layout, so the lookups then search the whole parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentActBinding(inflater.inflate(R.layout.fragment_act, parent, attachToParent))
    }
}
