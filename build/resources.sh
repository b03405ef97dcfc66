#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the AARs' classes on the class paths, compiles the
# resources with Debian's aapt and writes R for the app, its module packages and each library.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MODULES=com.business:com.dalteren.fishing.main:com.fendaro.brand:com.fendaro.mine:com.fendaro.points_market:com.pelratra.sports.common:com.pelratra.sports.fish:com.pelratra.sports.home:com.proxy:com.syrirel:com.zentafen

rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-aar-classes $T/test-classes $T/generated-sources/r

main_aars=$(tr ':' ' ' < $T/aars-main.txt)
test_aars=$(tr ':' ' ' < $T/aars-test.txt)

res_args=()
packages=()
unpack() { # aar, classes folder
    local name dir
    name=$(basename "$1" .aar)
    dir=$T/aar/$name
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'; fi
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 10 misreads comments inside <attr>, and knows neither <id name=".."/> nor android:lStar
        find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e 's/<!--.*?-->//gs' {} +
        { grep -rl --include='*.xml' -e '<id name=' -e 'android:lStar' "$dir/res" || true; } | while read -r f; do
            sed -i -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
                   -e '/<attr name="android:lStar"\s*\/>/d' -e '/android:lStar=/d' "$f"
        done
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}
for aar in $main_aars; do unpack "$aar" $T/classes; done
for aar in $test_aars; do
    case " $main_aars " in *" $aar "*) ;; *) unpack "$aar" $T/test-aar-classes ;; esac
done

extra=$MODULES
for p in "${packages[@]}"; do extra=$extra:$p; done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" \
    -F $T/resources.ap_

# androidx.core 1.9.0 reads ColorStateListItem_android_lStar, whose attribute was dropped above
find $T/generated-sources/r -name R.java | while read -r f; do
    if grep -q 'int ColorStateListItem_lStar=' "$f"; then
        sed -i 's/^\(\s*\)public static final int ColorStateListItem_lStar=\([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar=\2;/' "$f"
    fi
done

mkdir -p $T/test-classes/com/android/tools
echo "android_resource_apk=$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
