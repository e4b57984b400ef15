#!/bin/sh
# Unpacks every AAR that Maven copied, puts its classes into the class output folder and runs
# Debian's aapt over the app's res plus each AAR's res. aapt writes the R classes (the app's, each
# AAR's manifest package and the project packages given) and the resource package Robolectric loads.
# Usage: aapt.sh <aar-dir> <classes-dir> <gen-dir> <resource-apk> <manifest> <res-dir> <extra-packages>
set -e
aars=$1 classes=$2 gen=$3 apk=$4 manifest=$5 res=$6 packages=$7
mkdir -p "$classes" "$gen"
sources=""
for aar in "$aars"/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
    [ -d "$dir/res" ] && sources="$sources -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
rm -rf "$classes/META-INF"
aapt package -f -m --auto-add-overlay -J "$gen" -M "$manifest" -S "$res" $sources \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" -F "$apk"
