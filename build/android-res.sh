#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes) and makes R for the app and the libraries with Debian's aapt.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=() ; pkgs=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar-x/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && unzip -qo "$aar")
    # unzip exits 11 when the jar has no META-INF to leave out
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && { (cd "$t/classes" && unzip -qo "$j" -x 'META-INF/*') || [ $? -eq 11 ]; }
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
{
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$t/resources.ap_"
  [ -d "$base/src/main/assets" ] && echo "android_merged_assets=$base/src/main/assets"
  true
} > "$t/test-classes/com/android/tools/test_config.properties"
