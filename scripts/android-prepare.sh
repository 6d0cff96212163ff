#!/usr/bin/env bash
# Android build step for Maven without Gradle or an Android SDK. Run by maven-antrun-plugin in `initialize`.
#   1. kotlin-android-extensions: map the plugin jar to the unshaded compiler that kotlin-maven-plugin runs
#   2. Jetifier on annotation processors written for the old support library (into a file repository in target/)
#   3. every AAR (from dependency:build-classpath): jetify if it still uses android.support, unpack;
#      target/aars/classpath.tsv maps each .aar to its classes.jar (pom.xml's Groovy step swaps them in)
#   4. Debian's aapt (v1): app res + all AAR res (aapt2 syntax rewritten for aapt1), linked against Debian's
#      framework-res.apk -> target/resources.ap_; full R.java for the app package and the extra app packages
#      (--extra-packages); for every AAR package an R.java with the symbols of its R.txt (scripts/LibraryR.java)
#   5. com/android/tools/test_config.properties for Robolectric (binary resources)
#   6. target/src-in: the sources that are in the build, as links to src/main/java, all but those named in
#      out-of-build.txt (paths relative to src/main/java; # starts a comment)
# Environment (set in pom.xml): BASEDIR BUILD_DIR AAR_LIST APP_PACKAGE EXTRA_PACKAGES TOOLS_CP
#   KAE_JAR PROCESSORS (space separated group:artifact:version to jetify) [FRAMEWORK_RES]
set -euo pipefail
B=$BASEDIR; T=$BUILD_DIR; PKG=$APP_PACKAGE; EXTRA=${EXTRA_PACKAGES:-}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
AARS=$T/aars; GEN=$T/generated-sources/r; TCFG=$T/test-classes/com/android/tools
say() { echo "android-prepare: $*"; }
command -v aapt >/dev/null || { say "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { say "$FW missing: apt-get install android-framework-res" >&2; exit 1; }

# ---- 6. sources in the build
IN=$T/src-in; rm -rf "$IN"; mkdir -p "$IN"
(cd "$B/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > "$T/all-sources.txt"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$B/out-of-build.txt" | sort -u > "$T/out-sources.txt"
comm -23 "$T/all-sources.txt" "$T/out-sources.txt" | while read -r f; do
  mkdir -p "$IN/$(dirname "$f")"; ln -s "$B/src/main/java/$f" "$IN/$f"
done
say "$(find "$IN" -type l | wc -l) of $(wc -l < "$T/all-sources.txt") source files in the build (the rest: out-of-build.txt)"

# ---- 1. kotlin-android-extensions for kotlin-maven-plugin
"$JAVA" -cp "$TOOLS_CP" "$B/scripts/Unshade.java" "$KAE_JAR" "${KAE_JAR%.jar}-unshaded.jar"

# ---- 2. jetified annotation processors -> file repository target/local-repo, version <v>-jetified
for gav in ${PROCESSORS:-}; do
  IFS=: read -r g a v <<<"$gav"
  src=$T/build-tools/$a-$v                                    # copied there by dependency:copy
  dst=$T/local-repo/${g//.//}/$a/$v-jetified/$a-$v-jetified
  mkdir -p "$(dirname "$dst")"
  "$JAVA" -cp "$TOOLS_CP" "$B/scripts/Jetify.java" "$src.jar" "$dst.jar"
  perl -0pe "s{(<artifactId>\Q$a\E</artifactId>\s*<version>)\Q$v\E(</version>)}{\${1}$v-jetified\$2}" "$src.pom" > "$dst.pom"
  for x in jar pom; do sha1sum < "$dst.$x" | cut -d' ' -f1 > "$dst.$x.sha1"; done   # Maven checks them
  say "jetified processor $gav -> $v-jetified"
done

# ---- 3./4. AARs and resources
rm -rf "$AARS" "$GEN"; mkdir -p "$AARS" "$GEN" "$TCFG"

# AARs are built by aapt2, whose values XML aapt1 rejects in places:
#   <id name="x"/>                                  -> <item type="id" name="x"/>
#   <attr name="android:alpha" format=".."/> in a declare-styleable -> drop the format
#   "@id/x" used in a layout before "@+id/x"       -> "@+id/x"
aapt2_to_aapt1() {
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id\s+name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<id\s+name="([^"]*)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]*)"}{<attr name="$1"}g;
    s{<attr\s+name="(android:[^"]*)"\s+format="[^"]*"}{<attr name="$1"}g;'
  find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
}

IFS=: read -ra AAR_FILES < "$AAR_LIST" || true

# Jetifier for AARs still written against android.support (AndroidX and material themselves: never)
JET_ARGS=()
for f in "${AAR_FILES[@]}"; do
  [[ $f == *.aar ]] || continue
  case $f in */androidx/*|*/com/google/android/material/*) continue;; esac
  t=$(mktemp -d); unzip -q -o "$f" -d "$t"
  if { [ -f "$t/classes.jar" ] && unzip -p "$t/classes.jar" | grep -ac 'android/support/' >/dev/null; } || \
     grep -rqa 'android\.support\.' "$t/AndroidManifest.xml" "$t/res" 2>/dev/null; then
    JET_ARGS+=("$f" "$AARS/jetified/$(basename "$f")")
  fi
  rm -rf "$t"
done
if [ ${#JET_ARGS[@]} -gt 0 ]; then
  mkdir -p "$AARS/jetified"
  say "jetifying $(( ${#JET_ARGS[@]} / 2 )) AAR(s): $(for ((i=0;i<${#JET_ARGS[@]};i+=2)); do printf '%s ' "$(basename "${JET_ARGS[i]}")"; done)"
  "$JAVA" -cp "$TOOLS_CP" "$B/scripts/Jetify.java" "${JET_ARGS[@]}"
fi

mkdir -p "$AARS/app"; cp -r "$B/src/main/res" "$AARS/app/res"; aapt2_to_aapt1 "$AARS/app/res"
S_ARGS=(-S "$AARS/app/res")
A_ARGS=(); [ -d "$B/src/main/assets" ] && A_ARGS=(-A "$B/src/main/assets")
PKGS=(); [ -n "$EXTRA" ] && IFS=: read -ra PKGS <<<"$EXTRA"   # full R.java (app code)
LIBR=()                                                       # AAR package + its R.txt -> trimmed R.java
n=0
: > "$AARS/classpath.tsv"
for f in "${AAR_FILES[@]}"; do
  [[ $f == *.aar ]] || continue
  orig=$f
  [ -f "$AARS/jetified/$(basename "$f")" ] && f=$AARS/jetified/$(basename "$f")
  n=$((n+1))
  d=$AARS/$(printf '%03d-%s' "$n" "$(basename "$f" .aar)")   # Maven's order; aapt: first -S wins
  mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  # class path entry for this AAR: its classes.jar, merged with libs/*.jar if it has any
  jar=$d/classes.jar
  if compgen -G "$d/libs/*.jar" >/dev/null; then
    m=$d/merged; mkdir -p "$m"; unzip -q -o "$d/classes.jar" -d "$m"
    for j in "$d"/libs/*.jar; do unzip -q -o "$j" -d "$m"; done
    rm -f "$m/META-INF/MANIFEST.MF"; (cd "$m" && zip -q -r "$d/classes-merged.jar" .); jar=$d/classes-merged.jar
  fi
  printf '%s\t%s\n' "$orig" "$jar" >> "$AARS/classpath.tsv"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then aapt2_to_aapt1 "$d/res"; S_ARGS+=(-S "$d/res"); fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then A_ARGS+=(-A "$d/assets"); fi
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
  if [ -n "$p" ] && [ "$p" != "$PKG" ]; then
    if [ -f "$d/R.txt" ]; then LIBR+=("$p" "$d/R.txt"); else PKGS+=("$p"); fi
  fi
done
EXTRA_ALL=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

cmd=(aapt package -f -m --auto-add-overlay --no-version-vectors
     -M "$B/src/main/AndroidManifest.xml" "${S_ARGS[@]}" "${A_ARGS[@]}"
     -I "$FW" -J "$GEN" ${EXTRA_ALL:+--extra-packages "$EXTRA_ALL"} -F "$T/resources.ap_"
     --output-text-symbols "$AARS")
printf '%q ' "${cmd[@]}" > "$T/aapt-command.txt"; echo >> "$T/aapt-command.txt"
"${cmd[@]}"
# library packages: R.java with only the symbols of the library's R.txt (AGP's way), not the whole table each
[ ${#LIBR[@]} -gt 0 ] && "$JAVA" "$B/scripts/LibraryR.java" "$AARS/R.txt" "$GEN" "${LIBR[@]}"

# ---- 5. Robolectric: binary resources from the .ap_
cat > "$TCFG/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
say "$n AARs; full R.java for $PKG ${EXTRA_ALL//:/ }; trimmed R.java for $(( ${#LIBR[@]} / 2 )) library packages; aapt command in target/aapt-command.txt"
