#!/usr/bin/env bash
# Called by Maven in generate-sources with the AAR files, joined by ':'.
# Puts each AAR's classes into target/classes, makes R and target/resources.ap_ with aapt
# from src/main/res and the AARs' res/, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
res_args=(-S src/main/res)
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/classes target/generated-sources/r
IFS=':' read -ra aars <<< "$1"
for aar in "${aars[@]}"; do
    # group's last part, then the file name: android.arch.core and android.arch.lifecycle both
    # have a runtime-1.1.1.aar
    dir=target/aar/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
    unzip -qq -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qq -o "$jar" -d target/classes; fi
    done
    # some AARs hold an empty res/
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res_args+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml "${res_args[@]}" \
    --extra-packages android.support.v7.appcompat:android.support.constraint:android.support.coordinatorlayout:android.support.compat \
    -J target/generated-sources/r -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/target/resources.ap_
android_custom_package=org.telvivel.sokoban
EOF
