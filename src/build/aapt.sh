#!/usr/bin/env bash
# Android resources + AAR classes for a Maven build; run by exec-maven-plugin in generate-sources.
#   $1 ${project.build.directory}  $2 ${project.basedir}  $3 app package (R class)  $4 framework res for aapt -I
# Input : target/aars/main/*.aar, target/aars/test/*.aar   (maven-dependency-plugin copy-dependencies)
# Output: AAR classes (classes.jar + libs/*.jar) unzipped into target/classes (test AARs: target/test-classes)
#         target/aapt/resources.ap_                       compiled resources (aapt 1, Debian package aapt)
#         target/generated-sources/aapt/**/R.java          app R + one small R per library package
#         target/test-classes/com/android/tools/test_config.properties   (Robolectric binary resources)
set -euo pipefail
trap 'echo "aapt.sh: failed at line $LINENO" >&2' ERR
T=$1; B=$2; PKG=$3; FRAMEWORK_RES=$4
X=$T/aapt; GEN=$T/generated-sources/aapt
rm -rf "$X" "$GEN"; mkdir -p "$X/aar" "$X/assets" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

# 1. Unpack each AAR; its classes.jar and libs/*.jar go on the class path by being unzipped into target/classes.
#    Support AARs first, so that where both ship a class (android.support.v4.os.ResultReceiver,
#    androidx.versionedparcelable.*: 27 classes) the AndroidX copy, unzipped later, wins.
uz() { unzip -qqo "$@" 2>/dev/null || [ $? -eq 11 ]; }   # 11: a listed name is not in the archive: fine
unpack() { # $1 = folder of .aar files, $2 = class output folder
  for f in $(ls "$1"/com.android.support.*.aar 2>/dev/null; ls "$1"/*.aar 2>/dev/null | grep -v '/com\.android\.support\.'); do
    d=$X/aar/$(basename "$f" .aar); mkdir -p "$d"
    uz "$f" -d "$d" classes.jar 'libs/*' 'res/*' 'assets/*' AndroidManifest.xml R.txt
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && uz "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/versions/*' 'module-info.class'
    done
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$X/assets/"
  done
  return 0
}
unpack "$T/aars/main" "$T/classes"
unpack "$T/aars/test" "$T/test-classes"
[ -d "$B/src/main/assets" ] && cp -r "$B/src/main/assets/." "$X/assets/"

# 2. AAR resources are compiled by aapt2 in Gradle builds; rewrite the aapt2-only idioms that aapt 1 rejects
#    (each rewrite keeps the meaning):
#    <id name="x"/>                                  -> <item type="id" name="x"/>        (lifecycle, savedstate >= 2.3/1.1)
#    <attr format="f" name="android:x"/> in a styleable -> <attr name="android:x"/>     (constraintlayout 2)
#    <dimen name="x">30%</dimen>                     -> <item type="dimen" format="fraction" ...>  (material >= 1.6)
#    "@id/x" before the "@+id/x" in a layout         -> "@+id/x"                         (material)
#    <macro name="m">v</macro> and @macro/m          -> v substituted, macro dropped      (material >= 1.7)
find "$X/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]*)">(-?[0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
find "$X/aar" -path '*/res/*' -name '*.xml' ! -path '*/res/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
grep -rh '<macro name=' "$X/aar" --include='*.xml' \
  | sed -E 's#.*<macro name="([^"]*)">([^<]*)</macro>.*#s|@macro/\1\\b|\2|g#; s#&#\\&#g' > "$X/macros.sed" || true
if [ -s "$X/macros.sed" ]; then
  for i in 1 2; do grep -rl '@macro/' "$X/aar" --include='*.xml' | xargs -r sed -i -f "$X/macros.sed" || true; done
  grep -rl '<macro name=' "$X/aar" --include='*.xml' | xargs -r sed -i '/<macro name=/d' || true
fi

# 3. Old support library beside AndroidX. Their resources share names; the AndroidX copies win (they come
#    first in the -S order). aapt 1 rejects a second definition of an attr with enum/flag values, so in the
#    support AARs such definitions become plain references; theme items naming android.support classes are
#    dropped. Every support XML file naming android.support.* classes (abc_screen_simple.xml, ...) is renamed
#    support_<name>.xml, and the support R classes point <name> at support_<name> (step 5): each AppCompat
#    then inflates layouts made of its own classes.
RENAMED=$X/support-renamed.txt; : > "$RENAMED"
if ls "$X/aar" | grep -q '^androidx\.' && ls "$X/aar" | grep -q '^com\.android\.support\.'; then
  for v in $(grep -lE '<attr |>android\.support\.' "$X"/aar/com.android.support.*/res/values*/*.xml || true); do
    awk '/^[ \t]*<attr [^>]*[^\/]>[ \t]*$/ { match($0, /name="[^"]*"/); print "<attr " substr($0, RSTART, RLENGTH) "/>"; skip=1; next }
         skip && /<\/attr>/ { skip=0; next }
         /<item name="[^"]*">android\.support\.[^<]*<\/item>/ { next }
         !skip' "$v" > "$v.tmp" && mv "$v.tmp" "$v"
  done
  for f in $(grep -rl 'android\.support\.' "$X"/aar/com.android.support.*/res --include='*.xml' | grep -v '/res/values' || true); do
    t=$(basename "$(dirname "$f")"); t=${t%%-*}; n=$(basename "$f" .xml)
    mv "$f" "$(dirname "$f")/support_$n.xml"; echo "$t $n" >> "$RENAMED"
  done
  sort -u -o "$RENAMED" "$RENAMED"
  if [ -s "$RENAMED" ]; then   # the renamed files include each other: <include layout="@layout/abc_...">
    find "$X"/aar/com.android.support.*/res -name 'support_*.xml' \
      -exec sed -i -f <(awk '{ print "s#@" $1 "/" $2 "\\b#@" $1 "/support_" $2 "#g" }' "$RENAMED") {} +
  fi
fi

# 4. aapt 1: app res first (highest priority), then AndroidX and other AARs, then the support AARs
RES=(-S "$B/src/main/res")
for d in $(ls -d "$X"/aar/*/res 2>/dev/null | grep -v '/com\.android\.support\.'; ls -d "$X"/aar/com.android.support.*/res 2>/dev/null); do
  RES+=(-S "$d")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I "$FRAMEWORK_RES" "${RES[@]}" -A "$X/assets" \
  -J "$GEN" -F "$X/resources.ap_" --output-text-symbols "$X"

# 5. R classes. aapt writes the app's R with every resource. Each AAR with a non-empty R.txt gets a small R
#    whose nested classes extend the app's (the JVM resolves getstatic lib.R$layout.x through superclasses).
#    (--extra-packages would write a 2 MB copy of the full R per library package: 41 here, 82 MB, +17 s.)
APPR=$GEN/${PKG//.//}/R.java
sed -i 's/public static final class \([a-z]*\) {/public static class \1 {/' "$APPR"
sed -n 's/^ *public static class \([a-z]*\) {/\1/p' "$APPR" > "$X/R-types.txt"
awk -v P="$PKG" '{ print "  public static class " $1 " extends " P ".R." $1 " {}" }' "$X/R-types.txt" > "$X/R-stub.txt"
awk -v P="$PKG" 'FILENAME == ARGV[1] { r[$1] = r[$1] "    public static final int " $2 " = " P ".R." $1 ".support_" $2 ";\n"; next }
  { print "  public static class " $1 " extends " P ".R." $1 " {\n" r[$1] "  }" }' "$RENAMED" "$X/R-types.txt" > "$X/R-support-stub.txt"
for d in "$X"/aar/*; do
  [ -s "$d/R.txt" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  f=$GEN/${p//.//}/R.java
  [ "$p" = "$PKG" ] || [ -e "$f" ] || [ -e "$B/src/main/java/${p//.//}/R.java" ] && continue   # the project keeps its own
  case "$(basename "$d")" in com.android.support.*) s=$X/R-support-stub.txt;; *) s=$X/R-stub.txt;; esac
  mkdir -p "$(dirname "$f")"
  { echo "package $p;"; echo "public final class R {"; cat "$s"; echo "}"; } > "$f"
done

# the map SDK (com.obsatro) imports an R in three of its packages; its resources are in the app's table, so each
# is such a small R too
for p in com.obsatro.online.sdk.map com.obsatro.online.sdk.map.ui com.obsatro.online.sdk.common; do
  f=$GEN/${p//.//}/R.java
  mkdir -p "$(dirname "$f")"
  { echo "package $p;"; echo "public final class R {"; cat "$X/R-stub.txt"; echo "}"; } > "$f"
done

# every symbol a library was compiled against must exist, or its code fails with NoSuchFieldError at run time
missing=$(cat "$X"/aar/*/R.txt | awk '{ print $2 " " $3 }' | sort -u | comm -13 <(awk '{ print $2 " " $3 }' "$X/R.txt" | sort -u) - | head -5)
[ -z "$missing" ] || echo "aapt.sh: WARNING: resources named in AAR R.txt files but not compiled: $missing" >&2

# 6. Robolectric (binary resources mode) reads this from the test class path
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$X/resources.ap_
android_merged_assets=$X/assets
android_custom_package=$PKG
EOF
