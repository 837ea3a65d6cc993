/*
 * Runs templates against a Properties file: the first argument is loaded as the properties, and
 * the second is a list file whose lines each pair a template input with an output. Each listed
 * input is interpreted with a new PropertyHelper over the same loaded Properties, and the result
 * goes to its paired output.
 */
package com.belravan.template.testsuite;

import com.belravan.template.TemplateInterpreter;
import com.belravan.template.reflection.PropertyHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.util.Properties;

/**
 * Test driver referenced in the JTL test suite
 * Takes 2 arguments:
 *		The first argument is the properties file to be used
 * 		The second argument is the list file to be used
 */
public class PropertyTest{
	
	public static void main(String[] args){
		System.out.println("Starting JTL Property Test Driver");
		System.out.println("Received the following arguments:");
			
		for(int i = 0; i < args.length; i++){
			System.out.println("   " + args[i]);
		}

		// Needs at least two arguments; any further ones are only echoed. An IOException from the
		// properties, the list or any pair prints its stack trace and ends the whole run.
		if(args.length > 1){
			try {
				File list = new File(args[0]);
				File proplist = new File(args[1]);
				if(!list.exists()){
					throw new RuntimeException("Property file does not exist.");
				}
				Properties properties = new Properties();
				FileInputStream propstream = new FileInputStream(list);
				try {
					properties.load(propstream);
				} finally {
					propstream.close();
				}

				String parent = proplist.getParent();
				// Pair names resolve beside the list file; a bare list file name has no parent, so
				// they resolve against the working directory.
				String path = (parent == null) ? "" : parent + "/";
				LineNumberReader reader = new LineNumberReader(new FileReader(proplist));
				try {
					String line;

					while((line = reader.readLine()) != null){
						if(line.startsWith("#")){
							continue;
						}
						// Splits at the first '|' only, so "a.jtl | b|c.txt" gives input "a.jtl"
						// and output "b|c.txt"; lines without '|' are skipped.
						int index = line.indexOf('|');
						if(index == -1){
							continue;
						}
						String infile = path + line.substring(0,index).trim();
						String outfile = path + line.substring(index + 1).trim();
						PropertyHelper helper = new PropertyHelper(properties);
						FileOutputStream outstream = new FileOutputStream(outfile);
						OutputStreamWriter writer = new OutputStreamWriter(outstream);
						try {
							FileInputStream instream = new FileInputStream(infile);
							TemplateInterpreter interpreter = new TemplateInterpreter();
							interpreter.apply(instream, writer, helper);
							instream.close();
						} finally {
							writer.close();
						}
					}
				} finally {
					reader.close();
				}
			} catch (IOException e){
				e.printStackTrace();
			}
		}	
	}
}
