#!/usr/bin/env bash
# Unzips the AARs that Maven copied to target/aar-files, puts their classes into the output folders,
# runs aapt over the app's and the libraries' resources (R + the resource apk that Robolectric reads)
# and writes Robolectric's test_config.properties. Called by the pom in generate-sources.
set -e
T=target; mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(); pkgs=()
for f in $T/aar-files/*.aar; do
  n=$(basename $f .aar); d=$T/aar/$n
  [ -d $d ] || unzip -qo $f -d $d
  out=$T/classes; case $n in monitor|espresso-idling-resource) out=$T/test-classes;; esac
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out -x 'META-INF/*'; done
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ] && [ $out = $T/classes ]; then
    res+=(-S $d/res); pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $extra \
  -J $T/generated-sources/r -F $T/resources.ap_
B=$(pwd)
printf 'android_merged_manifest=%s\nandroid_merged_resources=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\nandroid_custom_package=cn.jalbenex.pero\n' \
  $B/src/main/AndroidManifest.xml $B/src/main/res $B/src/main/assets $B/$T/resources.ap_ > $T/test-classes/com/android/tools/test_config.properties
