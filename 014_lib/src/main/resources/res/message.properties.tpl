helloWorld.text=Hello world
