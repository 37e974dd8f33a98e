#!/usr/bin/env bash
# Unpacks the AARs (target/aar-files) into target/aar/<artifact>, puts their classes on the class path and links the app's resources
# with theirs: Debian's aapt writes R for the app, for each AAR's package and for the other-module
# R classes that the code names, and target/resources.ap_ for Robolectric.
# Usage: link-aars.sh <project dir> <framework-res.apk>
set -euo pipefail
base=$1
framework=$2
target=$base/target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar"

for file in "$target"/aar-files/*.aar; do
    name=$(basename "$file" .aar)
    [ -d "$target/aar/$name" ] || unzip -qo "$file" -d "$target/aar/$name"
done

for aar in "$target"/aar/*/; do
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        if [ -f "$jar" ]; then
            # exit 11: the jar holds nothing but META-INF
            unzip -qqo "$jar" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ]
        fi
    done
done

res_args=()
packages=(com.lumi.sdkui com.pdftron.pdf.tools android.support.design)
for aar in "$target"/aar/*/; do
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$extra"
