#!/usr/bin/env bash
# Called by Maven (antrun, generate-sources): unpacks the AARs that dependency:copy-dependencies
# copied, puts their classes on the class path, generates R for the app and every library with
# Debian's aapt, packs resources and assets into resources.ap_ and tells Robolectric where it is.
# Usage: android-resources.sh <target dir> <framework-res.apk>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$1"
mkdir -p classes test-classes/com/android/tools generated-sources/r
res=(); pkgs=()
for kind in main test; do
  out=classes; [ "$kind" = test ] && out=test-classes
  for aar in aar/"$kind"/*.aar; do
    [ -e "$aar" ] || continue
    d=aar/unpacked/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ "$kind" = main ]; then
      [ -d "$d"/res ] && res+=(-S "$d"/res)
      pkgs+=("$(grep -o 'package="[^"]*"' "$d"/AndroidManifest.xml | cut -d'"' -f2)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root"/src/main/AndroidManifest.xml -I "$2" \
  -S "$root"/src/main/res "${res[@]}" -A "$root"/src/main/assets --extra-packages "$extra" \
  -J generated-sources/r -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  "$PWD"/resources.ap_ "$root"/src/main/AndroidManifest.xml > test-classes/com/android/tools/test_config.properties
