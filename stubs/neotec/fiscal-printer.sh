#!/bin/sh
# Stand-in for the Neotec fiscal printer program that the terminal runs (terminal param NEOTEC_EXE)
# after it writes a receipt to Factura.txt in the directory of terminal param NEOTEC_PATH.
# It "prints" the receipt into the fiscal journal journal.txt in that directory: one numbered
# receipt (sale, or refund when the first field is 3) with its pay station and transaction number,
# then a line for each item (quantity, name, unit price, tax) and each void.
# Usage: fiscal-printer.sh <NEOTEC_PATH directory>
dir=${1:-.}
[ -f "$dir/Factura.txt" ] || { echo "no $dir/Factura.txt" >&2; exit 1; }
n=$(( $(cat "$dir/journal.txt" 2>/dev/null | grep -c '^Receipt') + 1 ))
awk -F'[|][|]' -v n="$n" '
NR == 1 { printf "Receipt %d %s pay station %s transaction %s\n", n, ($1 == "3" ? "refund" : "sale"), $6, $7; next }
$1 == "1" { printf "  %s x %s @ %s tax %s\n", $2, $3, $4, $5 }
$1 == "3" { printf "  void %s %s\n", $3, $4 }' "$dir/Factura.txt" >> "$dir/journal.txt"
