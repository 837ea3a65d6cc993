penlet %P(app.name), version %P(app.version)
%T(app.locked)[locked]%O[not locked]
