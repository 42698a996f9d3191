#!/bin/bash
# Unpack AARs (target/aar/*.aar, copied by maven-dependency-plugin): classes.jar + libs/*.jar -> target/classes,
# res/ -> aapt -S, manifest package -> --extra-packages. Then aapt -> R.java + binary resources apk,
# and the test_config.properties that Robolectric reads (binary resources mode).
set -euo pipefail
# Debian's aapt and the framework it links against: install them when missing (CI runs as root)
[ -x "$(command -v aapt)" ] && [ -f /usr/share/android-framework-res/framework-res.apk ] || { apt-get update -qq && apt-get install -y -qq aapt android-framework-res; }
T=$PWD/target; FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1); APP_ID=${1:-$APP_PKG}
RES=(); PKGS=()
rm -rf $T/assets; mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools $T/assets
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $aar .aar); rm -rf $d; mkdir -p $d; unzip -qo $aar -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qqo $j -d $T/classes; done
  # aapt2-isms that aapt v1 rejects: <id name=".."/>, format= on android: attrs, forward @id/ references
  [ -d $d/res ] && { RES+=(-S $d/res)
    find $d/res -path '*/values*/*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find $d/res -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +; }
  [ -d $d/assets ] && cp -r $d/assets/. $T/assets/
  [ -s $d/R.txt ] && PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)) # an R class only where R.txt lists symbols
done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd:)
# "merged" manifest as AGP makes it: package = applicationId, class names absolute
sed -e "s/package=\"$APP_PKG\"/package=\"$APP_ID\"/" -e "s/android:name=\"\./android:name=\"$APP_PKG./g" src/main/AndroidManifest.xml > $T/AndroidManifest.xml
aapt package -f -m --rename-manifest-package $APP_ID --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I $FW --extra-packages "$EXTRA" -A $T/assets -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
P
