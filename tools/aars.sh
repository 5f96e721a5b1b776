#!/usr/bin/env bash
# Unpacks the project's AAR dependencies and links Android resources with Debian's aapt.
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin:build-classpath
# wrote the AAR paths (Maven's resolution order) to target/aar/{main,test}.txt.
# Args: <basedir> <build dir> <app package>
set -euo pipefail
BASE=$1; OUT=$2; APP_PKG=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

X=$OUT/aar/x              # one folder per unpacked AAR
GEN=$OUT/generated-sources/r
TCFG=$OUT/generated-test-resources/aapt/com/android/tools
mkdir -p "$X" "$GEN" "$TCFG" "$OUT/classes" "$OUT/test-classes" "$OUT/aar/ids/values"

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }
main_aars=$(split "$OUT/aar/main.txt")
test_aars=$(split "$OUT/aar/test.txt")

unpack() { # $1 aar, $2 class dir
  local aar=$1 dir=$X/$(basename "$1" .aar)
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # aapt1 does not know aapt2-only syntax: <id name=".."/> and re-declared formats of android: attrs
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e \
        's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g'
    fi
    touch "$dir/.done"
  fi
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  return 0
}

S=(); PKGS=()
for a in $main_aars; do
  unpack "$a" "$OUT/classes"
  d=$X/$(basename "$a" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S+=(-S "$d/res"); fi
  # a library whose R.txt lists symbols has code that reads its own R class
  if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
for a in $test_aars; do
  case " $main_aars " in *" $a "*) continue;; esac
  unpack "$a" "$OUT/test-classes"
done

# aapt1 rejects @id/x references to ids that only a later file creates with @+id/x: declare them all
RES_DIRS=("$BASE/src/main/res")
for ((i=1; i<${#S[@]}; i+=2)); do RES_DIRS+=("${S[i]}"); done
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '"@\+?id/[A-Za-z0-9_.]+"' "${RES_DIRS[@]}" --include='*.xml' | sed -E 's/"@\+?id\/(.*)"/\1/' | sort -u \
    | sed 's/.*/  <item type="id" name="&"\/>/'
  echo '</resources>'; } > "$OUT/aar/ids/values/ids.xml"

rm -rf "$GEN"; mkdir -p "$GEN"
EXTRA=$(IFS=:; echo "${PKGS[*]}")
# the app's assets (src/main/assets: the content database SQL) go into the resource apk
ASSETS=; [ -d "$BASE/src/main/assets" ] && ASSETS="$BASE/src/main/assets"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${S[@]}" -S "$OUT/aar/ids" \
  ${ASSETS:+-A "$ASSETS"} \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -I "$FRAMEWORK" -J "$GEN" -F "$OUT/resources.ap_"

cat > "$TCFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "aars.sh: ${#PKGS[@]} library R packages, $(( ${#S[@]} / 2 )) library res dirs"
