#!/usr/bin/env bash
# Puts the classes of every AAR dependency on the class path (target/classes, test-scope ones in
# target/test-classes) and runs Debian's aapt over the app's and the libraries' resources, making
# R.java for the app, for com.norvezo.common and for every library package, and the resource
# package (.ap_) that Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
mkdir -p "$aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # unpack AAR_FILE CLASSES_DIR
  local name dir
  name=$(basename "$1" .aar)
  dir=$aar/$name
  [ -d "$dir" ] && return 0
  mkdir -p "$dir"
  unzip -q -o "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  return 0
}

for f in "$target"/aars/main/*.aar; do unpack "$f" "$target/classes"; done
for f in "$target"/aars/test/*.aar; do
  [ -e "$target/aars/main/$(basename "$f")" ] || unpack "$f" "$target/test-classes"
done

# Resource folders of the main AARs: support library first, AndroidX last.
res_dirs=()
packages=com.norvezo.common
for f in "$target"/aars/main/com.android.support.*.aar "$target"/aars/main/*.aar; do
  name=$(basename "$f" .aar)
  case " ${res_dirs[*]:-} " in *" $aar/$name/res "*) continue ;; esac
  case $name in androidx.*) continue ;; esac
  [ -d "$aar/$name/res" ] && res_dirs+=("$aar/$name/res")
done
for f in "$target"/aars/main/androidx.*.aar; do
  name=$(basename "$f" .aar)
  [ -d "$aar/$name/res" ] && res_dirs+=("$aar/$name/res")
done
for f in "$target"/aars/main/*.aar; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/$(basename "$f" .aar)/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages=$packages:$pkg
done

# aapt v1 rejects a second enum/flag definition of an attribute (support 28 and AndroidX 1.0 both
# declare some): later definitions become bare references.
python3 "$base/build-support/dedupe_attrs.py" "${res_dirs[@]}"

args=()
for d in "${res_dirs[@]}"; do args+=(-S "$d"); done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/spoilers.ap_"
