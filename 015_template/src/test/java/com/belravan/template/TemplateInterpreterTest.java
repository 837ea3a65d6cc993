/*
 * Runs TemplateInterpreter through render, which feeds a template in as bytes and returns what it
 * wrote, with names looked up in a MapHelper; each assertion pairs a template with its exact
 * expected output.
 */
package com.belravan.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.belravan.template.reflection.MapHelper;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TemplateInterpreterTest {

	/** Renders as the penlet project wizard does: string variables, no explicit end of line. */
	private static String render(String template, MapHelper<?> vars) {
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
		// No image variable was put, so the %T(image) block is skipped and the %O block after it
		// is written instead.
		assertEquals("menu Hello; no image\n",
				render("%T(class)[menu %P(class);]%T(image)[ image]%O[ no image]\n", vars));
		assertEquals("100% [x]\n", render("100%% %[x%]\n", vars));
	}

	@Test
	void loopsAndCommandsEndAtTheEndOfTheirLineOrOfTheInput() {
		MapHelper<Object> vars = new MapHelper<Object>();
		vars.put("items", Arrays.asList("a", "b", "c"));
		vars.put("class", "Hello");

		// The line break after the loop's closing bracket is expected to vanish, so "a,b,c," runs
		// straight into "next".
		assertEquals("a,b,c,next\n", render("%F(items)[%P(),]\nnext\n", vars));
		// The first item, a, is expected to yield nothing, while b and c each yield x and then the
		// item, giving "xbxc".
		assertEquals("xbxcend\n", render("%F(items)[%1[]x%P()]\nend\n", vars));
		// The input ends right after %end with no line break; the preemptive timeout fails the
		// test instead of letting a render that never returns hang it.
		assertEquals("class Hello ", assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> render("class %P(class) %end", vars)));
	}
}
