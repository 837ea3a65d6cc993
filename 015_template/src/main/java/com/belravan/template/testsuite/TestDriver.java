/*
 * Runs each template pair named in a single list file against a new MainTestSubject and writes the
 * interpreter's output to the paired file.
 */
package com.belravan.template.testsuite;

import com.belravan.template.TemplateInterpreter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;

/**
 * Test driver referenced in the JTL test suite
 */
public class TestDriver{
	
	public static void main(String[] args){
		System.out.println("Starting JTL Test Driver");
		System.out.println("Received the following arguments");
			
		for(int i = 0; i < args.length; i++){
			System.out.println(args[i]);
		}
		// Only echoes the arguments unless exactly one is given. An IOException from any pair
		// prints its stack trace and stops the remaining pairs.
		if(args.length == 1){
			try {

				File list = new File(args[0]);
				// Names in the list resolve against the list file's absolute directory, whatever
				// the working directory.
				String path = list.getAbsoluteFile().getParent() + "/";
				LineNumberReader reader = new LineNumberReader(new FileReader(list));
				try {
				String line;
			

				while((line = reader.readLine()) != null){
					if(line.startsWith("#")){
						continue;
					}
					// Only the first '|' divides a line: "in.jtl | out.txt" gives input in.jtl and
					// output out.txt beside the list file. Lines starting with '#' or lacking '|'
					// are skipped.
					int index = line.indexOf('|');
					if(index == -1){
						continue;
					}
					String infile = path + line.substring(0,index).trim();
					String outfile = path + line.substring(index + 1).trim();
					MainTestSubject subject = new MainTestSubject();
					FileOutputStream outstream = new FileOutputStream(outfile);
					OutputStreamWriter writer = new OutputStreamWriter(outstream);
					try {
						FileInputStream instream = new FileInputStream(infile);
						try {
							TemplateInterpreter interpreter = new TemplateInterpreter();
							interpreter.apply(instream, writer, subject);
						} finally {
							instream.close();
						}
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
