#!/bin/bash
# Maven puts no AAR on a class path: unpack each AAR given, put its classes in target/classes,
# then make R and target/resources.ap_ from src/main/res and the AARs' res/ with Debian's aapt.
set -e
rm -rf target/aar target/r
mkdir -p target/aar target/r target/classes
res=() packages=()
n=0
for aar in "$@"; do
    n=$((n + 1))
    dir=target/aar/$n
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    ${extra:+--extra-packages "$extra"} -I /usr/share/android-framework-res/framework-res.apk \
    -J target/r -F target/resources.ap_
javac -nowarn -source 8 -target 8 -d target/classes $(find target/r -name R.java)
