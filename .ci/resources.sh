#!/usr/bin/env bash
# Build step run by the pom (generate-sources): puts each AAR's classes into target/classes,
# and has Debian's aapt make R and the resources.ap_ that Robolectric loads.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/android"

res_args=()
packages=(com.evtatra.wifi com.lenovo.cdnsdk)
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"; done
    if [ -d "$dir/res" ]; then
      grep -rl '<id name=' "$dir/res" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' || true
    fi
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# Attributes newer than Debian's framework (API 29), with the ids android-all gives them.
extra="$target/android/framework-extra"
if [ ! -f "$target/android/framework-extra.apk" ]; then
  mkdir -p "$extra/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$extra/AndroidManifest.xml"
  known=$(aapt dump resources "$framework" | sed -n 's/.*spec resource 0x[0-9a-f]* android:^\{0,1\}attr[a-z-]*\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u)
  {
    echo '<resources>'
    javap -constants -cp "$(cat "$target/android-all.path")" 'android.R$attr' \
      | sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);.*/\1 \2/p' \
      | while read -r n id; do
          if [ "$id" -gt $((0x01010606)) ] && ! grep -qx "$n" <<<"$known"; then
            printf '<attr name="%s"/><public type="attr" name="%s" id="0x%08x"/>\n' "$n" "$n" "$id"
          fi
        done
    echo '</resources>'
  } > "$extra/res/values/public.xml"
  aapt package -f -x -M "$extra/AndroidManifest.xml" -S "$extra/res" -I "$framework" \
    -F "$target/android/framework-extra.apk" 2>/dev/null
fi

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
own_res=()
[ -d "$root/src/main/res" ] && own_res=(-S "$root/src/main/res")
extra_packages=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  "${own_res[@]}" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -I "$target/android/framework-extra.apk" \
  --extra-packages "$extra_packages" \
  -J "$target/generated-sources/r" -F "$target/android/resources.ap_" 2>&1 \
  | grep -vE 'entryCount|Package not found for resource #0101|^$' || true
test -f "$target/android/resources.ap_"
