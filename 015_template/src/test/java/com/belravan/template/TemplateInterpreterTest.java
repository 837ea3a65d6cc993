package com.belravan.template;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belravan.template.reflection.MapHelper;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class TemplateInterpreterTest {

	/** Renders as the penlet project wizard does: string variables, no explicit end of line. */
	private static String render(String template, MapHelper<String> vars) {
		StringWriter out = new StringWriter();
		TemplateInterpreter interpreter = new TemplateInterpreter();
		interpreter.ExplicitEOL = false;
		interpreter.apply(new ByteArrayInputStream(template.getBytes()), out, vars);
		return out.toString();
	}

	@Test
	void printsVariablesAndChoosesBlocksByPresence() {
		MapHelper<String> vars = new MapHelper<String>();
		vars.put("package", "com.acme.pen");
		vars.put("class", "Hello");

		assertEquals("package com.acme.pen;\npublic class Hello {}\n",
				render("package %P(package);\npublic class %P(class) {}\n", vars));
		assertEquals("menu Hello; no image\n",
				render("%T(class)[menu %P(class);]%T(image)[ image]%O[ no image]\n", vars));
		assertEquals("100% [x]\n", render("100%% %[x%]\n", vars));
	}
}
