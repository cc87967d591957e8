#!/bin/bash
# Does what the Android Gradle plugin would: puts the AARs' classes on the class path (androidx.test ones, which
# Robolectric brings, on the test class path), builds the bundled database asset from its schema and makes R
# with Debian's aapt against the framework's resources.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/assets
mkdir -p $T/aar-x $T/classes $T/test-classes $T/assets $T/generated-sources/r
res=(); pkgs=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar); dir=$T/aar-x/$name
    unzip -qo "$aar" -d "$dir"
    case $name in androidx.test*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*'
    done
    # play-services-base comes without its dependencies, for a field's type alone
    if [ -d "$dir/res" ] && [ "$out" = $T/classes ] && [[ $name != com.google.android.gms* ]]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
python3 -c 'import sqlite3, sys; sqlite3.connect(sys.argv[2]).executescript(open(sys.argv[1]).read())' \
    src/main/db/aios_menu_v7.sql $T/assets/aios_menu_v7.db
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A $T/assets -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
