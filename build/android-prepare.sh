#!/usr/bin/env bash
# Called by the pom (generate-sources): expands the AARs that antrun copied to target/aar/{main,test}
# (repository layout kept, since two AARs share a file name), puts their classes on the class path,
# and runs aapt v1 to make com.example.wallapp.R and the R classes of the libraries that have resources.
set -euo pipefail
cd "$(dirname "$0")/.."
framework_res=$1
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
for scope in main test; do
    out=$t/classes; [ $scope = test ] && out=$t/test-classes
    [ -d $t/aar/$scope ] || continue
    for aar in $(find $t/aar/$scope -name '*.aar'); do
        dir=${aar%.aar}
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $out; fi
    done
done
args=(); packages=com.example.wallapp
for res in $(find $t/aar/main -mindepth 2 -maxdepth 8 -type d -name res | sort); do
    [ -n "$(ls -A "$res")" ] || continue
    args+=(-S "$res")
    packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$(dirname "$res")/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -I "$framework_res" --extra-packages "$packages" -J $t/generated-sources/r -F $t/wallapp-res.apk
