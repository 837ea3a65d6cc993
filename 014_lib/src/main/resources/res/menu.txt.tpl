name=%T(menuName)[%P(menuName)]%O[%P(appName)]
appclassname=%P(packageName).%P(className)
%T(menuSound)[sound=%P(menuSound)
]%T(menuImage)[image=%P(menuImage)
]
