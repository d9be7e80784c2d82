/*
 * Reads an OData metadata XML file and prints one pretty-printed fake JSON record for each custom
 * entity type it defines. main sets the generator properties name once and then passes each listed
 * file to process. process parses the file, walks the entity-type map and asks FakeDataGenImpl for
 * a record per type.
 */
package com.dorvelia.platform.fake_data_generator;

import com.zenrivio.generators.core.Props;
import com.zenrivio.generators.core.odata.MetadataReaderV2;
import com.zenrivio.generators.core.types.CustomEntityType;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;

public class Client {

	public static void main(String[] args) {
			String[] xmlFileNames = { "trippin_metadata.xml"
			};
			
			Client client = new Client();
			Props.setGeneratorName("application_generators_core.properties");
			for (String fileName : xmlFileNames) {
				System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^ " + fileName + " ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
				client.process(fileName);
				System.out.println("******************************* ENDS ******************************************");
			}
			
			
		}

		public void process(String metadataXMLFile) {

			MetadataReaderV2 reader = new MetadataReaderV2();
			
			try {
				// A relative file name is resolved against the working directory; any of the
				// caught checked exceptions is printed and ends processing of this file.
				reader.execute(null, new File(metadataXMLFile));
				FakeDataGen fakeData = new FakeDataGenImpl();
				
				Set<String> customEntityTypesMapSet = reader.getCustomEntityTypesMap().keySet();
				for(String customETypeName : customEntityTypesMapSet) {
					CustomEntityType customEType = reader.getCustomEntityTypesMap().get(customETypeName);
					
				     String sampleDataJSONSingle = fakeData.getRecord(customEType, FakeDataGen.JSON_FORMAT);
				     
				     System.out.println(sampleDataJSONSingle);
				}
				
			} catch (IllegalAccessException | InvocationTargetException | FileNotFoundException e) {
				e.printStackTrace();
			}

		}


}
