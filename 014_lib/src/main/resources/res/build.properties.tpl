app.name=%P(appName)
app.version=%P(appVersion)
app.penlet.class=%P(packageName).%P(className)
app.penlet.description=
app.category=
app.group=%P(appName)
app.group.version=%P(appVersion)
app.penlet.locked=false
