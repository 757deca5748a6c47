#!/usr/bin/env bash
# Android build step run by Maven (generate-sources). maven-dependency-plugin copies the .aar
# files to target/aar/main (the app's) and target/aar/all (with the tests' too). This unpacks
# each one's classes.jar into target/classes, or target/test-classes for the tests' own, and has
# Debian's aapt make R and the compiled resources (target/resources.ap_) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() pkgs=()
for aar in "$t"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar-unpacked/$name"
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [ ! -f "$t/aar/main/$name.aar" ]; then
        unzip -qo "$dir/classes.jar" -d "$t/test-classes"
        continue
    fi
    unzip -qo "$dir/classes.jar" -d "$t/classes"
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
