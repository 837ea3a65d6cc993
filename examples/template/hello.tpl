Subject says: %P(printselector1)
%T(testtrue)[testtrue holds]%O[testtrue does not hold]
%T(other)[other holds]%O[other does not hold]
