#!/usr/bin/env bash
# Unpacks the AAR dependencies (Maven puts none on a class path) into class folders and
# generates R for the app and every library with resources, plus Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x
mkdir -p $T/aar-x $T/classes $T/test-aar-classes $T/generated-sources/r $T/generated-test-resources/com/android/tools
res=() pkgs=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-aar-classes
  for aar in $T/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    [ $scope = test ] && [ -e "$T/aars/main/$(basename "$aar")" ] && continue
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d $out -x 'META-INF/*' 2>/dev/null; fi
    done
    if [ $scope = main ] && [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      # design's resources override appcompat's, so they go first
      case "$aar" in *design*) res=(-S "$d/res" "${res[@]}");; *) res+=(-S "$d/res");; esac
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
# aapt writes no folder entries; Robolectric's asset listing only sees sub-folders through them
jar --update --no-manifest --file $T/resources.ap_ -C src/main assets
cat > $T/generated-test-resources/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller
EOT
