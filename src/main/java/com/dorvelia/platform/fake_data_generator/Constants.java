/*
 * Shared fixtures for fake-data generation: one Faker, one Jackson ObjectMapper, and lookup tables
 * that map short domain codes to suppliers of fresh fake values. The static block fills the tables
 * when the class loads, and FakeDataGenImpl picks a supplier by code for each property it fills.
 * The nested classes hold only the code strings used as table keys.
 */
package com.dorvelia.platform.fake_data_generator;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import net.datafaker.Faker;

public abstract class Constants {

	public static final Faker FAKER = new Faker(new Locale("en_IND"));
	public static final ObjectMapper MAPPER = new ObjectMapper();
	
	/**
	 * String-valued suppliers keyed by the Name, Email and Address codes.
	 */
	public static final Map<String, Supplier<String>> domainVsMethodString = new HashMap<>();
	public static final Map<String, Supplier<Integer>> domainVsMethodNumeric = new HashMap<>();
	
	/**
	 * Both date tables are keyed by DateConstant.DATE alone; the first yields Date objects and the
	 * second yields formatted strings.
	 */
	public static final Map<String, Supplier<Date>> domainVsMethodDate = new HashMap<>();
	public static final Map<String, Supplier<String>> domainVsMethodDate1 = new HashMap<>();
	
	public static final Map<String, Supplier<String>> domainVsMethodFile = new HashMap<>();
	
	/**
	 * Placeholder binary payloads for byte[] properties; the generator shuffles this shared list
	 * in place when it picks one.
	 */
	public static final List<byte[]> BYTE_ARRAY = new ArrayList<>();
	
	static{
		// A bound method reference evaluates FAKER.name() once, here, so every later get reuses
		// that provider and only calls firstName again.
		domainVsMethodString.put(Name.FIRST_NAME, FAKER.name()::firstName);
		domainVsMethodString.put(Name.MIDDLE_NAME, FAKER.name()::lastName);
		domainVsMethodString.put(Name.LAST_NAME, FAKER.name()::lastName);
		domainVsMethodString.put(Name.USER_NAME, FAKER.name()::username);
		domainVsMethodString.put(Name.FULL_NAME, FAKER.name()::fullName);
		
		domainVsMethodString.put(Name.RANDOM_STRING, FAKER.verb()::base);
		domainVsMethodString.put(Email.EMAIL_ID, FAKER.internet()::emailAddress);
		
		
		domainVsMethodString.put(Address.ADDRESS, FAKER.address()::streetAddress);
		domainVsMethodString.put(Address.COUNTRY, FAKER.address()::country);
		domainVsMethodString.put(Address.REGION, FAKER.address()::state);
		domainVsMethodString.put(Address.CITY, FAKER.address()::cityName);
		domainVsMethodString.put(Address.CODE, FAKER.address()::zipCode);
		
		// The only numeric entry; every numeric lookup resolves to this key.
		domainVsMethodNumeric.put(Numeric.INTEGER, FAKER.number()::positive);
		
		domainVsMethodDate.put(DateConstant.DATE, FAKER.date()::birthday);
		
		// dateSupplier is declared further down. Assigning it here is legal, and the read below
		// uses the qualified name, which the forward-reference rule allows. HH is the 24-hour
		// field that ISO timestamps use.
		dateSupplier = () -> FAKER.date().birthday("yyyy-MM-dd'T'HH:mm:ss'Z'");
		
		domainVsMethodDate1.put(DateConstant.DATE, Constants.dateSupplier);
		
		domainVsMethodFile.put(FileConstant.FILE_TYPE, FAKER.file()::extension);
		
		// getBytes encodes with the platform default charset.
		BYTE_ARRAY.add("image of a river bank".getBytes());
		BYTE_ARRAY.add("image of a sea beach".getBytes());
		
	}
	
	/**
	 * The field has no initializer, so the value assigned in the static block above is kept.
	 */
	static Supplier<String> dateSupplier;
	
	/**
	 * Each code must stay distinct within the table it indexes, or a later put replaces the
	 * earlier supplier.
	 */
	class Name{
		public static final String FIRST_NAME = "FN";
		public static final String MIDDLE_NAME = "MN";
		public static final String LAST_NAME = "LN";
		public static final String USER_NAME = "UN";
		public static final String FULL_NAME = "FUN";
		public static final String RANDOM_STRING = "RN";

	}
	
	class Email{
		public static final String EMAIL_ID = "EML";
	}
	
	
	class Numeric{
		public static final String INTEGER = "INT";
	}
	
	class DateConstant{
		public static final String DATE = "DT";
	}
	
	class Address{
		public static final String ADDRESS = "ADDR";
		public static final String COUNTRY = "CNTRY";
		public static final String REGION = "REGI";
		public static final String CITY = "CT";
		public static final String CODE = "CODE";
	}
	
	class FileConstant{
		public static final String FILE_TYPE = "FILE_TYPE";
	}
	
}
