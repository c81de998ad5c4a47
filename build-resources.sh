#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources) after dependency:copy has put the AARs in target/aar.
# Unpacks each AAR, puts its classes on Maven's class paths (target/classes for the app's,
# target/test-classes for the tests'), links the app's and the libraries' resources with
# Debian's aapt into target/quamevia.ap_ and compiles the libraries' R classes.
set -e
cd "$(dirname "$0")/target"
res=() packages=()
mkdir -p aars classes test-classes
for scope in main test; do
  classes=classes; [ $scope = test ] && classes=test-classes
  for aar in aar/$scope/*.aar; do
    dir=aars/$(basename "$aar" .aar)
    rm -rf "$dir" && unzip -q "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d $classes
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    [ -d "$dir/res" ] || continue
    # aapt (API 29) reads neither <id name="x"/> nor core's android:lStar attribute.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"\/>/d' {} +
    res+=(-S "$dir/res")
  done
done
rm -rf r && mkdir r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F quamevia.ap_ -J r \
  --custom-package androidx.core --extra-packages "$(IFS=:; echo "${packages[*]}")"
javac -nowarn -d classes $(find r -name R.java)
