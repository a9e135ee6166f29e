#!/bin/sh
# Unpacks the AARs that Maven copied into target/aar: their classes go into target/classes, their
# res folders and packages into the aapt run that makes R and target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
rm -rf target/aar-x target/generated-sources/r
mkdir -p target/aar-x target/classes target/generated-sources/r
res=""
pkgs=""
for aar in target/aar/*.aar; do
    d=target/aar-x/$(basename "$aar" .aar)
    mkdir -p "$d"
    (cd "$d" && jar xf "../../../$aar")
    if [ -f "$d/classes.jar" ]; then (cd target/classes && jar xf "../../$d/classes.jar"); fi
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r --extra-packages "${pkgs#:}" -F target/resources.ap_
