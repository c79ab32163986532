#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack each AAR that the build lists (their classes into the
# class folders, test-only ones into test-classes), then build R and the resource package with aapt.
set -euo pipefail
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
n=0; res=(); assets=(); pkgs=()
unpack() { # $1 the AAR, $2 where its classes go
  n=$((n + 1)); local d=$t/aar/$n   # numbered: two AARs may share a file name
  unzip -qo "$1" -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  [ "$2" = $t/classes ] || return 0
  [ -d $d/res ] && res+=(-S $d/res)
  [ -d $d/assets ] && assets+=(-A $d/assets)
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n 1)")
}
compile=$(tr ':' '\n' < $t/aar-compile.txt)
for a in $compile; do unpack "$a" $t/classes; done
for a in $(tr ':' '\n' < $t/aar-test.txt); do
  grep -qxF "$a" <<< "$compile" || unpack "$a" $t/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" "${assets[@]}" \
  -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
