#!/usr/bin/env bash
# Compiles the app's resources with Debian's aapt: R for com.selrono.lovet, com.selrono.base and
# every unpacked AAR that has resources, and the resource package Robolectric loads.
# Arguments: the folder of unpacked main AARs, framework-res.apk, the build directory.
set -euo pipefail
aars=$1; framework=$2; out=$3
res_args=(-S src/main/res); packages=com.selrono.base
for dir in "$aars"/*/; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
    -I "$framework" --extra-packages "$packages" \
    -J "$out/generated-sources/aapt" -F "$out/aapt/resources.ap_"
