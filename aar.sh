set -e
cd target
for a in aar/*.aar; do unzip -qo $a -d ${a%.aar}; unzip -qo ${a%.aar}/classes.jar -d classes; done
sed -i 's/<id /<item type="id" /' aar/*/res/values/*.xml
mkdir -p r
aapt package -fm --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -J r -F res.apk -S ../src/main/res $(printf ' -S %s' aar/*/res) \
  --extra-packages androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate
javac -d classes r/*/*/R.java r/*/*/*/R.java
