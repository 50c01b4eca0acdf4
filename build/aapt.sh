#!/usr/bin/env bash
# Links src/main/res with the res/ of every unpacked AAR (target/aar) into one resource package
# (target/resources.ap_) that Robolectric loads, and writes R for the app, for the first-party
# packages that read R, and for each library package with resources. Run by the build (pom.xml).
set -euo pipefail
T="${1:-target}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
res=() pkgs=(com.telnevio.aihomelib com.startnet.mylibrary)
for aar in $(python3 build/libres.py target); do
  res+=(-S "target/libres/$aar")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "target/aar/$aar/AndroidManifest.xml" | head -1)")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
T_ABS="$(cd "$T" && pwd)"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T_ABS/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=com.telnevio.community.pro
PROPS
