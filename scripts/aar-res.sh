#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes onto target/classes) and links the
# app's resources with every AAR's res/ in one run of aapt, giving R classes with final ids.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/aar-classes" "$T/classes" "$T/generated-sources/r"
pkgs="com.example.multichatroom:com.zenreren.themetalk"
res=()
for a in "$T"/aars/*.aar; do
    n=$(basename "$a" .aar); d="$T/aar/$n"
    if [ ! -f "$d/.done" ]; then
        rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$j" ] && { unzip -qo "$j" -d "$T/aar-classes" -x 'META-INF/*' 'module-info.class' 2>/dev/null || [ $? -eq 11 ]; }
        done
        # aapt knows API 29: drop the API 31 attribute android:lStar
        if [ -d "$d/res" ]; then { grep -rl 'android:lStar' "$d/res" || true; } | xargs -r sed -i '/android:lStar/d'; fi
        # old aapt wants <item type="id"> for <id>
        if [ -d "$d/res" ]; then find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +; fi
        touch "$d/.done"
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
    [ -d "$d/res" ] && res+=(-S "$d/res")
done
cp -r "$T/aar-classes/." "$T/classes/"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    "${assets[@]}" -I "$FW" -J "$T/generated-sources/r" --extra-packages "$pkgs" -F "$T/resources.ap_"
