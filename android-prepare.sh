#!/usr/bin/env bash
# Run by Maven (generate-sources), from the project folder, with the library packages whose
# classes read their own R, colon-separated. Unpacks the AARs that dependency:copy-dependencies
# left under target/aar (their classes into target/classes, or target/test-classes for the test
# AARs), then lets Debian's aapt make R and the resource apk (target/app.ap_) that Robolectric reads.
set -euo pipefail
target=target
res_dirs=()
for kind in main test; do
    classes=$target/classes
    [ "$kind" = test ] && classes=$target/test-classes
    mkdir -p "$classes"
    for aar in "$target"/aar/"$kind"/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
        unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
        if [ "$kind" = main ] && [ -d "$dir/res" ]; then res_dirs+=(-S "$dir/res"); fi
    done
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$1" -J "$target/generated-sources/r" -F "$target/app.ap_"
