#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after copy-dependencies put the AARs in target/aar/.
# Unpacks each AAR, puts its classes on the classpath (target/classes), and builds the
# app's binary resources + R.java for the app and every library package with aapt (Debian's aapt1).
set -euo pipefail
cd "$(dirname "$0")"
command -v aapt >/dev/null || { echo "need: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
T=target
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r $T/classes
res=(-S src/main/res) pkgs=()
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  [ -d "$d" ] || unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do   # AAR classes -> target/classes (= on the classpath)
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # androidx.cardview.R is hand-written in src/main/java (ids pinned by res/values/public.xml)
    [ "$pkg" = androidx.cardview ] || pkgs+=("$pkg")
  fi
done
# aapt1 + API 29 framework-res predate what AARs now use; fix up the unpacked copies:
#  - drop resource dirs for API 30+ (-v31 ...: they use API 31 framework attrs/colors)
#  - <macro> (aapt2 only): inline the @macro/x references;  <id name=x/> -> <item type="id" name=x/>
#  - <attr format=.. name="android:x"/> in a declare-styleable: drop the format ("already defined")
#  - <dimen>30%</dimen> (aapt1: "Fraction types not allowed"): <item type="dimen" format="fraction">
#  - @id/x before its @+id/x in a layout: aapt1 needs @+id
#  - androidx.core's styleable uses android:lStar (API 31): declare a local attr "android_lStar"
#    instead, so the field R.styleable.ColorStateListItem_android_lStar that core's code reads exists.
rm -rf $T/aar/*/res/*-v[3-9][0-9]
find $T/aar/*/res -name '*.xml' -print0 | xargs -0 perl -e '
  my (%m, %src);
  for my $f (@ARGV) { local $/; open my $h, "<", $f or die; $src{$f} = <$h>;
    $m{$1} = $2 while $src{$f} =~ /<macro name="([^"]+)">(.*?)<\/macro>/gs }
  for my $v (values %m) { 1 while $v =~ s/\@macro\/([\w.]+)/$m{$1}/ }
  for my $f (@ARGV) { my $s = $src{$f};
    $s =~ s/\s*<macro name="[^"]+">.*?<\/macro>//gs;
    $s =~ s/\@macro\/([\w.]+)/$m{$1}/g;
    $s =~ s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
    $s =~ s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
    $s =~ s/<dimen name="([^"]+)">([\d.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;
    $s =~ s/<attr name="android:lStar"\/>/<attr format="float" name="android_lStar"\/>/g;
    $s =~ s/"\@id\//"\@+id\//g if $f !~ m{/res/values};
    if ($s ne $src{$f}) { open my $h, ">", $f or die; print $h $s } }'
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
