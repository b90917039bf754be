#!/bin/bash
# Generates what the build compiles besides the four folders:
#  - oracle.adfmf.json: the org.json sources (unpacked by Maven) moved to that package;
#  - R for the app package and for oracle.idm.mobile, and the resource package Robolectric loads,
#    made by Debian's aapt against Debian's framework-res.apk;
#  - com/android/tools/test_config.properties, which tells Robolectric where they are;
#  - the classes of the androidx.test:monitor AAR, which Robolectric needs on the test class path;
#  - Apache Cordova's Java sources (npm cordova-android 9.1.0, package/framework/src), fetched once;
#  - the app's assets with Cordova's cordova.js added, which the resource package and Robolectric take.
set -euo pipefail
target=$1; framework=$2; package=$3
root=$(cd "$(dirname "$0")/.." && pwd)
app=$root/001_oracle/src/main

json=$target/generated-sources/json/oracle/adfmf/json
mkdir -p "$json"
for f in "$target"/org-json/org/json/*.java; do
  sed -e 's/^package org\.json;/package oracle.adfmf.json;/' -e 's/\borg\.json\./oracle.adfmf.json./g' "$f" > "$json/$(basename "$f")"
done

if [ ! -d "$target/cordova/package/framework/src" ]; then
  mkdir -p "$target/cordova"
  (cd "$target/cordova" && npm pack --silent cordova-android@9.1.0 >/dev/null && tar xzf cordova-android-9.1.0.tgz)
fi

# the app's assets with Apache Cordova's cordova.js beside the feature folders (a page loads ../cordova.js)
assets=$target/assets
rm -rf "$assets"
cp -r "$app/assets" "$assets"
cp "$target/cordova/package/bin/templates/project/assets/www/cordova.js" "$assets/"

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$app/AndroidManifest.xml" -S "$app/res" -A "$assets" -I "$framework" \
  --extra-packages oracle.idm.mobile \
  -J "$target/generated-sources/r" -F "$target/app-resources.ap_"

unzip -q -o "$target/monitor/monitor.aar" classes.jar -d "$target/monitor"

config=$target/generated-test-resources/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/app-resources.ap_
android_merged_manifest=$app/AndroidManifest.xml
android_merged_assets=$assets
android_custom_package=$package
PROPS
