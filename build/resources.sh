#!/usr/bin/env bash
# Puts the unpacked aars' classes on the class paths and makes R and the resource apk with
# Debian's aapt (constant ids), then tells Robolectric where they are.
set -euo pipefail
out=$1
top=$(cd "$(dirname "$0")/.." && pwd)
aars=$out/aars
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" \
    "$out/generated-test-resources/com/android/tools"

res_args=()
packages=()
while IFS= read -r aar; do
    dir=${aar%.aar}
    mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar")
    manifest=$dir/AndroidManifest.xml
    # Robolectric's own androidx.test aars belong to the tests only.
    case "$dir" in
        "$aars"/androidx/*) classes=$out/test-classes ;;
        *) classes=$out/classes ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        # unzip says 11 for a jar that holds nothing but META-INF.
        (cd "$classes" && unzip -qqo "$dir/classes.jar" -x 'META-INF/*' > /dev/null) || [ $? -eq 11 ]
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)")
    fi
done < <(find "$aars" -name '*.aar' | sort)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$top/src/main/AndroidManifest.xml" \
    -S "$top/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$extra"

cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=mmm.slpck.gyeongin
PROPS
