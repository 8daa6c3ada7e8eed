#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: puts the classes of the library AARs on the
# class path (target/classes, or target/test-aar-classes for test-only AARs), links src/main/res
# with the libraries' resources through Debian's aapt into R classes for every package the code
# imports, stages the sources that Kotlin and javac compile (target/compile-src) and writes
# Robolectric's test_config.properties. Run by pom.xml in the initialize phase.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES=com.mu.lan:com.pridelia.bigproject:com.telbenix.common

unpack() { # $1 = folder of AARs, $2 = where their classes go
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$T/aar/x/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
      mkdir -p "$2"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
      done
    fi
  done
}
unpack "$T/aar/main" "$T/classes"
unpack "$T/aar/test" "$T/test-aar-classes"

# Library resources: every main AAR with a res folder, except the old support library, whose
# classes ARouter needs but whose resources clash with AndroidX's.
res_args=() packages=$APP_PACKAGES
for aar in "$T"/aar/main/*.aar; do
  name=$(basename "$aar" .aar); dir="$T/aar/x/$name"
  case "$name" in support-*|animated-vector-drawable-2*|*-28.0.0) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt knows no <id name="x"/> tag: the same resource as <item type="id">.
    sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' "$dir"/res/values*/*.xml 2>/dev/null || true
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then packages="$packages:$pkg"; fi
done

# R$string.java holds ids that keep their values: pin each name that a resource defines.
pub="$T/res-public/values"; mkdir -p "$pub"
defined=$(cat src/main/res/values*/*.xml "$T"/aar/x/*/res/values/values.xml 2>/dev/null \
  | grep -o '<string name="[^"]*"' | sed 's/.*name="//; s/"//' | sort -u)
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  sed -n 's/.*public static final int \([a-zA-Z0-9_]*\) = \([0-9]*\);.*/\1 \2/p' 'src/main/java/com/telbenix/mihua/R$string.java' |
    while read -r name id; do
      if grep -qx "$name" <<<"$defined"; then printf '    <public type="string" name="%s" id="0x%x" />\n' "$name" "$id"; fi
    done
  echo '</resources>'
} > "$pub/public.xml"

gen="$T/generated-sources/r"; rm -rf "$gen"; mkdir -p "$gen"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml \
  -S src/main/res -S "$T/res-public" "${res_args[@]}" "${assets[@]}" -I "$FRAMEWORK" \
  --extra-packages "$packages" -F "$T/resources.ap_"

# Sources: R$string.java has the binary name of the generated R.string, so javac never compiles
# it; its ids are pinned above.
rm -rf "$T/compile-src"; cp -al src/main/java "$T/compile-src"
rm -f "$T/compile-src/com/telbenix/mihua/R\$string.java"

# The kotlinx.android.synthetic view properties of each layout that a staged source imports.
syn="$gen/kotlinx/android/synthetic/main"
for name in $(grep -rhoE 'kotlinx\.android\.synthetic\.main\.[A-Za-z0-9_]+' "$T/compile-src" stubs/android/java \
    | sed 's/.*\.//' | sort -u); do
  mkdir -p "$syn/$name/view"
  awk -v layout="$name" -v out="$syn/$name" -f build/synthetic-ids.awk "src/main/res/layout/$name.xml"
done

cfg="$T/test-classes/com/android/tools"; mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.telbenix.mihua
PROPS
