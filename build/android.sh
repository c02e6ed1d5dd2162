#!/usr/bin/env bash
# Android steps of the Maven build (generate-sources), run from the project's root:
#  1. each AAR in target/aars (one built on the old support library first rewritten to AndroidX names by
#     build/jetifier): classes into target/classes, res into target/aar-res/NAME/res;
#  2. target/app-src: src/main/java and stubs/, and target/test-src: src/test/java, less the files that
#     build/not-compiling.txt names;
#  3. aapt links src/main/res and src/main/assets with the AARs' res against Debian's framework-res.apk (API 29):
#     R for the app's package and for each AAR's package (target/r), and target/app.ap_ with the
#     Robolectric test config that names it.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar-res $T/test-classes/com/android/tools

# 1. AARs
packages=()
res_args=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    # material-dialogs (core, commons) and materialprogressbar (library) are built on the old support library
    if [[ " core-0.8.6.2 commons-0.8.6.2 library-1.1.7 " == *" $name "* ]]; then
      [ -f $T/jetifier-cp.txt ] || mvn -q -B -f build/jetifier/pom.xml dependency:build-classpath -Dmdep.outputFile="$PWD/$T/jetifier-cp.txt" >/dev/null
      java -cp "$(cat $T/jetifier-cp.txt)" build/jetifier/Jetify.java "$aar" "$dir/jetified.aar" 2>/dev/null
      aar=$dir/jetified.aar
    fi
    unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d $T/classes 2>/dev/null || true; }
    done
    # aapt 10 takes <item type="id"> only
    if [ -d "$dir/res" ]; then
      grep -rl '<id name=' "$dir/res" | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' || true
    fi
    touch "$dir/.done"
  fi
  pkg=$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)
  # androidx.browser: the first commit holds its R$dimen as a top-level class with fixed ids (res/values/public.xml)
  if [ -n "$pkg" ] && [ "$pkg" != androidx.browser ]; then packages+=("$pkg"); fi
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
done
packages+=(com.lorvirio.alarmmobile.android com.lorvirio.alarmmobile.barcode)

# 2. sources
rm -rf $T/app-src $T/test-src; mkdir -p $T/app-src $T/test-src
cp -al src/main/java/. $T/app-src/
if [ -d stubs ]; then cp -al stubs/. $T/app-src/; fi
cp -al src/test/java/. $T/test-src/
left_out=0
while read -r f; do
  case "$f" in
    ''|'#'*) continue ;;
    src/test/java/*) rm -f "$T/test-src/${f#src/test/java/}" ;;
    *) rel=${f#src/main/java/}; rm -f "$T/app-src/${rel#stubs/}" ;;
  esac
  left_out=$((left_out + 1))
done < build/not-compiling.txt

# 3. resources
rm -rf $T/r; mkdir -p $T/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" \
  -I "$FRAMEWORK" -J $T/r -F $T/app.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.sectoralarm.sectoradc
EOF

echo "build/not-compiling.txt leaves out $left_out files"
