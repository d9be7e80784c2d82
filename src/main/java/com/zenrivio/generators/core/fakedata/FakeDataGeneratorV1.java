/*
 * Builds lists of fake property values for an OData entity type, one per property in declaration
 * order. Each value is either a plain value or a piece of Java source text. Each fakeObject method
 * maps the property's Edm type to a Java type name through Props.types and appends "Val" to get a
 * method name. It finds a declared method of this class by that name, ignoring case, and invokes
 * it by reflection on a fresh instance. String generators receive the property name and the
 * caller's counter. Long values get an "l" suffix, and date and time generators return Java
 * expressions. Numeric and boolean values come from one static Random seeded with 5, so they
 * repeat from run to run when calls come in the same order.
 */
package com.zenrivio.generators.core.fakedata;

import com.zenrivio.generators.core.Props;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Time;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlPropertyRef;

/**
 * FakeDataGeneratorV1 provides implementation related to generation of fake
 * data.
 *
 */
public class FakeDataGeneratorV1 { 

    /**
     * Needed by clazz.newInstance(), which requires an accessible no-argument constructor.
     */
    public FakeDataGeneratorV1() {
    }

    /**
     * Both arguments are ignored.
     */
    public FakeDataGeneratorV1(String name, int counter) {
    }

// main used just to check things    
    public static void main(String[] args){
	// Prints the first nextLong of a Random seeded with 5, the same seed as the shared field
	// below.
	System.out.println(new Random(5).nextLong());
    }

    /**
     * Static, so every instance and every fakeObject call draws from one sequence. The fixed seed
     * makes that sequence repeatable.
     */
    private static Random random = new Random(5);
    /**
     * Upper bound for intVal, which is exclusive, so values run from 0 to 49.
     */
    private static final int INT_RANGE = 50;
    /**
     * Upper bound for shortVal, which is exclusive, so values run from 0 to 9.
     */
    private static final short SHORT_RANGE = 10;
    private static final long LONG_RANGE = 100000;
    private static final float FLOAT_RANGE = 100000;
    private static final double DOUBLE_RANGE = 1000000;
    private static final int DATE_START = 1974;
    private static final int DATE_END = 2020;

    /**
     * fake_object created with ID so that new propName ids could be linked with
     * parentName propName ids
     *
     * @param eType
     * @param counter
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    @SuppressWarnings("unchecked")
    public List fakeObject_with_id(CsdlEntityType eType, int counter)
	    throws ClassNotFoundException, InstantiationException, IllegalAccessException {

	List values = new ArrayList();
	List<CsdlProperty> properties = eType.getProperties();

	Class<?> clazz = null;
	// Reflection targets this class itself, so the generators are looked up among its own declared
	// methods.
	clazz = Class.forName(FakeDataGeneratorV1.class.getName());

	// The generators are instance methods, so invoke needs an object to call them on.
	Object objFake = clazz.newInstance();

	for (CsdlProperty prop : properties) {
	    String propName = prop.getName();
	    String propType = eType.getProperty(propName).getType();
	    // An Edm type with no entry here gives null, and the derived name becomes "nullVal". No
	    // method matches it, so the value is null.
	    String propTypeJava = Props.types.get(propType);

	    // call private function
	    getRandomVal(counter, values, clazz, objFake, propName, propTypeJava);
	}
	return values;
    }
    
    /**
     * String generators take (field name, counter); all other generators take no arguments. A type
     * without a generator (byte[], or an Edm type missing from Props.types) gets null. A failed
     * invocation only prints the trace and adds nothing, so later values shift one position left.
     */
    private void getRandomVal(int counter, List values, Class<?> clazz, Object objFake, String propName,
    	String propTypeJava) {
        String	methodNameDerived = "";
	// The match ignores case, so a mapped name "String" finds StringVal and "int" finds intVal.
	methodNameDerived = propTypeJava + "Val";
	MyMethod myMethod = getMyMethod(clazz, methodNameDerived);
	Method method = myMethod.method;
	try {
		Object randomVal = null;
		// Checked first, so a null propTypeJava is never dereferenced in the branches below.
		if (method == null) {
		    values.add(null);
		} else if(propTypeJava.equalsIgnoreCase("String")) {
		    // StringVal takes (String, int), and the counter is autoboxed for invoke. For example,
		    // propName "Name" with counter 3 gives "\"Name3\"", quotes included.
		    randomVal = method.invoke(objFake, propName, counter);
		    values.add(randomVal);
		} else if (propTypeJava.equalsIgnoreCase("long")) {
		    // a Java long literal, as in fakeObject_skip_id
		    values.add(method.invoke(objFake) + "l");
		}else {
		    // invoke boxes primitive results, so an int arrives as an Integer.
		    randomVal = method.invoke(objFake);
		    values.add(randomVal);
		}
	} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
	    e.printStackTrace();
	}
    }
    
    /**
     * Pairs the found Method with its parameter types. Both stay null when no declared method
     * matches.
     */
    private class MyMethod{
	public Method method = null;
	public Class<?>[] parameterTypes = null;
    }
    
    /**
     * Scans getDeclaredMethods, which includes private methods but not inherited ones, and stops
     * at the first case-insensitive match. That array has no defined order, so if two names differ
     * only in case, either one may be picked.
     */
    private MyMethod getMyMethod(Class<?> clazz, String methodNameDerived) {
        MyMethod myMethod = new MyMethod();
	Method[] methods = clazz.getDeclaredMethods();
        for (Method thisMethod : methods) {
            String thisMethodName = thisMethod.getName();
            if (methodNameDerived.equalsIgnoreCase(thisMethodName)) {
            	myMethod.method = thisMethod;
            	// Lets invoke call the method even if it is not public.
            	myMethod.method.setAccessible(true);
            	myMethod.parameterTypes = thisMethod.getParameterTypes();
            	break;
            }
        }
        return myMethod;
    }
    
    /**
     * fake_object created with ID but ID is skipped, so that ID could be
     * autogenerated.
     *
     * @param eType
     * @param counter
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    @SuppressWarnings("unchecked")
    public List fakeObject_skip_id(CsdlEntityType eType, int counter)
	    throws ClassNotFoundException, InstantiationException, IllegalAccessException {

	List values = new ArrayList();
	List<CsdlProperty> properties = eType.getProperties();
	// Only the first key reference is skipped, so the other parts of a composite key still get
	// values. The entity type must declare at least one key, or get(0) fails before any value is
	// made.
	String keyPropName = eType.getKey().get(0).getName();

	Class<?> clazz = null;
	clazz = Class.forName(FakeDataGeneratorV1.class.getName());

	Object objFake = clazz.newInstance();

	/** get method by name derived by propTypeJava */
	Method method = null;

	for (CsdlProperty prop : properties) {
	    String propName = prop.getName();
	    if (propName.equals(keyPropName))
		continue;
	    String propType = eType.getProperty(propName).getType();
	    String propTypeJava = Props.types.get(propType);

	    String methodNameDerived = "";
	    methodNameDerived = propTypeJava + "Val";

	    MyMethod myMethod = getMyMethod(clazz, methodNameDerived);
	    method = myMethod.method;
	    try {
		Object randomVal = null;
		if (method == null) { // no generator for this type
		    values.add(null);
		} else if(propTypeJava.equalsIgnoreCase("String")) {
		    randomVal = method.invoke(objFake, propName, counter);
		    values.add(randomVal);
		}else if(propTypeJava.equalsIgnoreCase("long")) {
		    randomVal = method.invoke(objFake);
		    // Makes the value a Java long literal, so -5 becomes "-5l".
		    String val_long = randomVal + "l";
		    System.out.println("Prop Name: " + propName + " and value: " + val_long);
		    values.add(val_long);
		}else {
		    randomVal = method.invoke(objFake);
		    values.add(randomVal);
		}
	    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
		// A failed invocation is reported and adds nothing to the list, so the later values move
		// one slot earlier.
		System.err.println("**** Exception while invoking " + method.getName() + " in " + FakeDataGeneratorV1.class.getName()+" class");
		e.printStackTrace();
	    }

	}
	return values;
    }

    /**
     * fake_object created with ID but ID is skipped, so that ID could be
     * autogenerated. Used for Update POJO operation, where " - Updated" is
     * appended to String data.
     *
     * @param eType
     * @param counter
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    @SuppressWarnings("unchecked")
    public List fakeObject_skip_id_for_update_operation(CsdlEntityType eType, int counter)
	    throws ClassNotFoundException, InstantiationException, IllegalAccessException {

	List values = new ArrayList();
	List<CsdlProperty> properties = eType.getProperties();
	// Same key rule as fakeObject_skip_id: only the first key property is left out.
	String keyPropName = eType.getKey().get(0).getName();

	Class<?> clazz = null;
	clazz = Class.forName(FakeDataGeneratorV1.class.getName());

	Object objFake = clazz.newInstance();

	/** get method by name derived by propTypeJava */
	Method method = null;

	for (CsdlProperty prop : properties) {
	    String propName = prop.getName();
	    if (propName.equals(keyPropName))
		continue;
	    String propType = eType.getProperty(propName).getType();
	    String propTypeJava = Props.types.get(propType);

	    String methodNameDerived = "";
	    methodNameDerived = propTypeJava + "Val";

	    MyMethod myMethod = getMyMethod(clazz, methodNameDerived);
	    method = myMethod.method;
	    try {
		Object randomVal = null;
		if (method == null) { // no generator for this type
		    values.add(null);
		} else if(propTypeJava.equalsIgnoreCase("String")) {
		    // The suffix goes before the counter, so propName "Name" with counter 3 gives "\"Name
		    // - Updated3\"".
		    randomVal = method.invoke(objFake, (propName+" - Updated"), counter);
		    values.add(randomVal);
		}else if(propTypeJava.equalsIgnoreCase("long")) {
		    randomVal = method.invoke(objFake);
		    String val_long = randomVal + "l";
		    System.out.println("Prop Name: " + propName + " and value: " + val_long);
		    values.add(val_long);
		}else {
		    randomVal = method.invoke(objFake);
		    values.add(randomVal);
		}
	    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
		// As in fakeObject_skip_id, nothing is added for this property when the call fails.
		System.err.println("**** Exception while invoking " + method.getName() + " in " + FakeDataGeneratorV1.class.getName()+" class");
		e.printStackTrace();
	    }

	}
	return values;
    }

    public String fakeVal(String fldName, String dataType) {
	return "not implemented";
    }

    public int intVal() {
	return random.nextInt(INT_RANGE);
    }

    public boolean booleanVal() {
	return random.nextBoolean();
    }

    public String StringVal(String fldName, int counter) {
	// Builds a quoted literal from the field name followed by the counter.
	String val = new String(fldName);
	val = (val + counter);
	val = "\"" + val + "\"";
	return val;
    }

    public long longVal() {
	// Spans the whole long range, so negative values occur.
	return random.nextLong();
    }

    public short shortVal() {
	// nextInt gives 0 to 9, which always fits in a short.
	return (short) random.nextInt(SHORT_RANGE);
    }

    public String DateVal() {
	Instant startDateRange = Instant.now().minus(Duration.ofDays(18250)); //50 years
	Instant endDateRange = Instant.now().minus(Duration.ofDays(1)); //1 day
	Instant randomDate = RandomDateTimes.between(startDateRange, endDateRange);
	// Instant.toString is ISO-8601 in UTC, so its first ten characters are yyyy-MM-dd, and the
	// date is the UTC day.
	LocalDate randomDateOnly = LocalDate.parse(randomDate.toString().substring(0,10));
	String randomDateOnlyString = randomDateOnly.toString();
	// Returns source text rather than a date. The expression names SimpleDateFormat without a
	// package, so the code it is placed in must import it.
	randomDateOnlyString = "new SimpleDateFormat(\"yyyy-MM-dd\", java.util.Locale.ENGLISH).parse(\""+ randomDateOnlyString +"\")";
	return randomDateOnlyString;
    }

    public String TimeVal() {
	LocalTime randomTime = RandomTimes.between(LocalTime.MIN, LocalTime.MAX);
	// Time.valueOf(LocalTime) drops the nanoseconds, and toString then gives hh:mm:ss.
	Time randomTimeSqlTimeType = Time.valueOf(randomTime);
	String randomTimeSqlTimeTypeString = randomTimeSqlTimeType.toString();
	randomTimeSqlTimeTypeString = "Time.valueOf(\""+ randomTimeSqlTimeTypeString + "\")";
	
	return randomTimeSqlTimeTypeString;
    }

    public String TimeOfDayVal() {
	// Same output as TimeVal, under a second name so that a type mapped to "TimeOfDay" finds a
	// generator.
	LocalTime randomTime = RandomTimes.between(LocalTime.MIN, LocalTime.MAX);
	Time randomTimeSqlTimeType = Time.valueOf(randomTime);
	String randomTimeSqlTimeTypeString = randomTimeSqlTimeType.toString();
	randomTimeSqlTimeTypeString = "Time.valueOf(\""+ randomTimeSqlTimeTypeString + "\")";
	
	return randomTimeSqlTimeTypeString;
    }

    public int randBetween(int start, int end) {
	// Uses Math.random, not the seeded field, so results do not repeat between runs. Rounding
	// makes both ends reachable but half as likely. For (1, 3), Math.random()*2 rounds to 0, 1 or
	// 2 with odds 1/4, 1/2 and 1/4, giving 1, 2 or 3.
	return (int) (start + Math.round(Math.random() * (end - start)));
    }

    public double doubleVal() {
	// Returns a value from 0.0 up to, but not including, 1.0.
	return random.nextDouble();
    }

    public float floatVal() {
	// Returns a value from 0.0 up to, but not including, 1.0.
	return random.nextFloat();
    }

}
