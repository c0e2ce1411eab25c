#!/usr/bin/env bash
# Unpacks the AARs that build/copy-aars left in target/aar: their classes go onto the class path
# (target/classes), their res/ into aapt, which writes R for the app and each library, and the
# resource apk that Robolectric reads through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(); pkgs=()
for aar in $t/aar/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$aar" -d "$d"; }
    [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d $t/classes -x "META-INF/*" 2>/dev/null || true
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=lormedor.inventory
PROPS
