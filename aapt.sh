#!/bin/bash
# Run by pom.xml: unpacks the AARs listed in target/aars.properties, runs aapt, writes Robolectric's config.
set -e
shopt -s nullglob
export LC_ALL=C
cd "$(dirname "$0")"

grep -v '^#' target/aars.properties | while IFS='=' read -r key aar; do
  case $key in
    androidx.test*) d=aar-test c=test-classes ;;
    *) d=aar c=classes ;;
  esac
  d=target/$d/$(basename "$aar" .aar)-aar
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    unzip -qn "$j" -d target/$c
  done
done

res=(-S src/main/res)
for r in target/aar/*/res; do res+=(-S "$r"); done
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' target/aar/*/AndroidManifest.xml | paste -sd:)
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" --extra-packages "$pkgs" -J target/generated-sources/r -F target/resources.ap_

c=target/test-classes/com/android/tools
mkdir -p $c
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" com.galvanix.meeting.plugin \
  > $c/test_config.properties
