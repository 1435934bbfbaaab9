#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. stages src/main/java and stubs/ into target/staged-src;
#  2. unpacks the AAR dependencies (classes into target/classes, resources for aapt);
#  3. compiles src/main/res with the AAR resources by Debian's aapt, which writes R;
#  4. writes the R classes of the library packages and Robolectric's test_config.properties.
set -euo pipefail
shopt -s globstar nullglob

BASE=${1:-$(pwd)}
T=$BASE/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
NAV_RES_TYPE=${NAV_RES_TYPE:-transition}
APP_PACKAGE=${APP_PACKAGE:?}
APP_EXTRA_R_PACKAGES=${APP_EXTRA_R_PACKAGES:-}

# 1. sources
STAGE=$T/staged-src
NEW=$T/staged-src.new
rm -rf "$NEW"; mkdir -p "$NEW"
cp -rp "$BASE/src/main/java/." "$NEW/"
if [ -d "$BASE/stubs" ]; then
  (cd "$BASE/stubs" && for f in **/*.java **/*.kt; do cp -p --parents "$f" "$NEW/"; done)
fi
rm -rf "$STAGE"; mv "$NEW" "$STAGE"

# Up-to-date check for the rest
STAMP_FILE=$T/android-prepare.stamp
stamp=$( { cat "$0"; echo "$APP_PACKAGE $APP_EXTRA_R_PACKAGES $NAV_RES_TYPE";
           ls -l "$T"/aar/main "$T"/aar/test 2>/dev/null;
           find "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$BASE/src/main/assets" -type f -exec md5sum {} + 2>/dev/null | sort || true; } | md5sum | cut -d' ' -f1)
if [ -f "$STAMP_FILE" ] && [ "$(cat "$STAMP_FILE")" = "$stamp" ] && [ -d "$T/generated-sources/aapt" ] && [ -f "$T/classes/.aar-classes" ]; then
  exit 0
fi

# 2. AARs
X=$T/aar-x
rm -rf "$X"; mkdir -p "$X/main" "$X/test" "$T/classes" "$T/test-classes"
unpack_classes() { # aar-dir target-dir
  local d=$1 out=$2 j
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/MANIFEST.MF' -d "$out" 2>/dev/null || unzip -qo "$j" -d "$out"
  done
}
for a in "$T"/aar/main/*.aar; do
  n=$(basename "$a" .aar)
  unzip -qo "$a" -d "$X/main/$n"
  unpack_classes "$X/main/$n" "$T/classes"
done
for a in "$T"/aar/test/*.aar; do
  n=$(basename "$a" .aar)
  [ -f "$T/aar/main/$n.aar" ] && continue
  unzip -qo "$a" -d "$X/test/$n"
  unpack_classes "$X/test/$n" "$T/test-classes"
done
touch "$T/classes/.aar-classes"

# aapt v1 cannot read some aapt2-era forms: rewrite the unpacked copies
fix_res() { # res-dir
  local r=$1
  find "$r" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"\s*/>#<attr name="\1"/>#g' {} +
  find "$r" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#="@id/#="@+id/#g' {} +
}
RES_DIRS=()
for d in "$X"/main/*/; do
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then fix_res "$d/res"; RES_DIRS+=("$d/res"); fi
done

# android: attributes newer than the framework-res aapt links against are dropped
aapt dump resources "$FRAMEWORK" | sed -nE 's/.*android:attr\/([A-Za-z0-9_]+):.*/\1/p' | sort -u > "$T/framework-attrs.txt"
cat "${RES_DIRS[@]/%//values/values.xml}" 2>/dev/null | grep -oE 'name="android:[A-Za-z0-9_]+"' \
  | sed -E 's/name="android:(.*)"/\1/' | sort -u > "$T/aar-android-attrs.txt"
NEWER=$(comm -13 "$T/framework-attrs.txt" "$T/aar-android-attrs.txt")
for a in $NEWER; do
  for d in "${RES_DIRS[@]}"; do
    find "$d" -name '*.xml' -exec sed -i -E "/<attr name=\"android:$a\"\s*\/>/d; s# android:$a=\"[^\"]*\"##g" {} +
  done
done

# 3. app resources: navigation/ goes under an unused compiled-XML type for aapt v1
RA=$T/res-app
rm -rf "$RA"; mkdir -p "$RA"
if [ -d "$BASE/src/main/res" ]; then
  cp -r "$BASE/src/main/res/." "$RA/"
  for n in "$RA"/navigation*; do
    mv "$n" "$RA/${NAV_RES_TYPE}${n#$RA/navigation}"
  done
  find "$RA" -name '*.xml' -exec sed -i -E "s#@navigation/#@$NAV_RES_TYPE/#g; s#type=\"navigation\"#type=\"$NAV_RES_TYPE\"#g" {} +
  find "$RA" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#="@id/#="@+id/#g' {} +
fi

GEN=$T/generated-sources/aapt
rm -rf "$GEN"; mkdir -p "$GEN"
S_ARGS=(-S "$RA")
for d in "${RES_DIRS[@]}"; do S_ARGS+=(-S "$d"); done
A_ARGS=()
[ -d "$BASE/src/main/assets" ] && A_ARGS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${S_ARGS[@]}" "${A_ARGS[@]}" -J "$GEN" -F "$T/resources.ap_"

RJAVA=$GEN/${APP_PACKAGE//.//}/R.java
# the navigation type keeps its own R class name; inner classes open for the library stubs
sed -i -E "s/public static final class $NAV_RES_TYPE \{/public static class navigation {/; s/public static final class ([a-z_]+) \{/public static class \1 {/" "$RJAVA"
if grep -q 'ColorStateListItem_lStar' "$RJAVA"; then
  idx=$(sed -nE 's/.*int ColorStateListItem_lStar *= *([0-9]+);.*/\1/p' "$RJAVA")
  sed -i -E "s/(public static final int ColorStateListItem_lStar *=)/public static final int ColorStateListItem_android_lStar = $idx;\n        \1/" "$RJAVA"
fi

# 4. R classes of the library packages: subclasses of the app's R inner classes
types=$(sed -nE 's/^    public static class ([a-z_]+) \{/\1/p' "$RJAVA")
pkgs=$APP_EXTRA_R_PACKAGES
for d in "$X"/main/*/; do
  if [ -s "$d/R.txt" ]; then
    p=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs="$pkgs:$p"
  fi
done
for p in $(echo "$pkgs" | tr ':' '\n' | sort -u); do
  [ -z "$p" ] || [ "$p" = "$APP_PACKAGE" ] && continue
  out=$GEN/${p//.//}/R.java
  mkdir -p "$(dirname "$out")"
  {
    echo "package $p;"
    echo "public final class R { private R() {}"
    for t in $types; do echo "  public static final class $t extends $APP_PACKAGE.R.$t {}"; done
    echo "}"
  } > "$out"
done

# Robolectric reads the compiled resources and manifest from here
mkdir -p "$T/generated-test-resources/com/android/tools"
{
  echo "android_resource_apk=$T/resources.ap_"
  echo "android_merged_manifest=$BASE/src/main/AndroidManifest.xml"
  echo "android_merged_assets=$BASE/src/main/assets"
  echo "android_custom_package=$APP_PACKAGE"
} > "$T/generated-test-resources/com/android/tools/test_config.properties"

echo "$stamp" > "$STAMP_FILE"
