#!/bin/sh
# Run by Maven: adds the AARs' classes and links their resources with the app's.
set -e
cd target
rm -rf aars r
mkdir -p aars r classes
S= P=
for a in aar/*.aar; do
  d=aars/$(basename "$a" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "../../$a")
  [ -f "$d/classes.jar" ] && (cd classes && jar xf "../$d/classes.jar")
  [ -d "$d/res" ] || continue
  # Debian's aapt reads no <id name="…"/> written by aapt2.
  find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  S="$S -S $d/res"
  P="$P${P:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -J r -M ../src/main/AndroidManifest.xml -A ../src/main/assets \
  $S --extra-packages "$P" -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
javac -d classes $(find r -name '*.java')
