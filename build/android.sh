#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources).
# Maven copies the AARs and the PullToRefresh apklib to target/android/libs; this script puts their
# classes on the class paths (target/classes, or target/test-classes for Robolectric's own AARs),
# unpacks the apklib's source and res, and runs Debian's aapt: the app's R, the R classes of the
# libraries whose classes need one, and the resource apk that Robolectric reads.
set -euo pipefail
shopt -s nullglob
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
libs=$target/android/libs
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

for aar in "$libs"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/android/aar/$name
    if [ ! -f "$dir/classes.jar" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    case $name in
        androidx.test*) out=$target/test-classes ;;
        *) out=$target/classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
done

ptr=$target/android/pulltorefresh
if [ ! -d "$ptr/src" ]; then
    unzip -q -o "$libs"/com.github.chrisbanes.pulltorefresh.library-2.1.1.apklib -d "$ptr"
fi

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" \
    -S "$target/android/aar/com.android.support.support-compat-28.0.0/res" \
    -S "$target/android/aar/com.android.support.recyclerview-v7-28.0.0/res" \
    -S "$ptr/res" \
    --extra-packages android.support.compat:android.support.v7.recyclerview:com.handmark.pulltorefresh.library \
    -I "$framework" \
    -J "$gen" \
    -F "$target/android/app.apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/android/app.apk
android_custom_package=com.pelvomex.xiaoniuandroid
PROPS
