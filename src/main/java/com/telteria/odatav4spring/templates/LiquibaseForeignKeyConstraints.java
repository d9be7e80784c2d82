/*
 * Turns the navigation properties of an OData entity type into Liquibase foreign-key constraint
 * snippets. execute sorts each navigation property by whether it is a collection, whether it names
 * a partner and whether that partner is a collection. It then fills the matching template's
 * placeholder map and stores the text in one of the maps held by the
 * AdditionalCodeSnippetsGenerator, keyed by root table or join-table name. It also adds each join
 * table it creates to that generator's table list. collectionTableForeignKeyConstraint then covers
 * the join-map entries not already in the list it is given, and every snippet comes from a
 * resource template whose <<...>> tokens replacingPlaceholders fills in.
 */
package com.telteria.odatav4spring.templates;

import com.zenrivio.generators.core.GenUtil;
import com.zenrivio.generators.core.Props;
import com.zenrivio.generators.core.odata.JoinTableDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlNavigationProperty;

public class LiquibaseForeignKeyConstraints {

	/**
	 * Resource file names read by replacingPlaceholders through GenUtil.getResourceFileContent;
	 * each holds the template for one relationship kind.
	 */
	private static final String OneToOne_With_Partner_Constraints = "OneToOne_With_Partner_Constraints.txt";
	private static final String OneToOne_Without_Partner_Constraints = "OneToOne_Without_Partner_Constraints.txt";
	private static final String OneToMany_Without_Partner_Constraints = "OneToMany_Without_Partner_Constraints.txt";
	private static final String ManyToMany_Constraints = "ManyToMany_Constraints.txt";
	private static final String OneToOne_Bidirectional_Collection_On_Target_Constraints = "OneToOne_Bidirectional_Collection_On_Target_Constraints.txt";
	private static final String CollectionTable_Constraints = "CollectionTable_Constraints.txt";

	/**
	 * Handles each navigation property of entityType in turn; the target type name is the property
	 * type with the schema prefix removed. Key names come from the first key property only.
	 * Targets named in any of the three bidirectional exclude lists produce nothing. The branches
	 * are tested in order and the first match wins, so a single-valued property whose partner is
	 * not a collection never reaches the collection-on-target branch.
	 */
	public void execute(AdditionalCodeSnippetsGenerator addl, CsdlEntityType entityType) {

		List<CsdlNavigationProperty> navProps = entityType.getNavigationProperties();

		for (CsdlNavigationProperty navProp : navProps) {

			System.out.println("pendingCodeOtherSide()-->EntityType name: " + entityType.getName() + ", navProp name: "
					+ navProp.getName());

			String navETypeName = GenUtil.removeSchemaName(addl.getSchema(), navProp.getType());
			System.out.println("targetString:" + navETypeName);

			// Separator used to join several snippets stored under the same root table, so each
			// appears on its own line.
			String newLine = System.getProperty("line.separator");

			// get Source EType Name
			String eTypeName = entityType.getName();
			// get source EtypeKeyName
			String sourceEntityTypeKeyName = "";

			String referencedTableName;

			// derived types carry no key; take it from the root of the hierarchy
			if (entityType.getKey() == null) {
				// A type without its own key is looked up in the index for its root node name, and
				// the first key of that root type is used; e.g. Manager deriving from Employee
				// with key EmployeeID yields EmployeeID.
				sourceEntityTypeKeyName = addl.getEntityTypesMap()
						.get(addl.getIndexedEntityTypes().get(eTypeName).getRootNodeName()).getKey()
						.get(0).getName();
			} else {
				sourceEntityTypeKeyName = (entityType
						.getKey().get(0)).getName();
			}

			// Table holding the target rows: the root of the target's hierarchy, or the target
			// itself when the index gives no root name.
			referencedTableName = addl.getIndexedEntityTypes().get(navETypeName).getRootNodeName();

			if (referencedTableName == null) {
				referencedTableName = navETypeName;
			}

			CsdlEntityType targetEntityType = addl.getEntityTypesMap().get(navETypeName);
			// A derived target carries no key; it comes from the root, as for the source above.
			CsdlEntityType referencedEntityType = addl.getEntityTypesMap().get(referencedTableName);

			// get target EntityType Key Name
			String targetETypeKeyName = (referencedEntityType.getKey().get(0)).getName();
			// Column type for the foreign-key column, obtained from Props.getLiquidType for the
			// EDM type of the target key property; it fills <<targetETypeKeyType>> in the
			// one-to-one templates.
			String targetETypeKeyLBType = Props
					.getLiquidType(referencedEntityType.getProperty(targetETypeKeyName).getType());

			// skip targets that are in the bidirectional exclude lists
			if (!(addl.getExcludeSourceETypesOneToOne4Bidirectional().contains(navETypeName))
					&& !(addl.getExcludeSourceETypesManyToMany4Bidirectional().contains(navETypeName))
					&& !(addl.getExcludeSourceETypesManyToOneCase4Bidirectional().contains(navETypeName))) {

				// One-to-one with a single-valued partner on the target. Self-references are left
				// to the later branches. Several such snippets on the same root are joined with a
				// line separator.
				if (!navProp.isCollection() && navProp.getPartner() != null && !navProp.getPartner().isEmpty()
						&& !targetEntityType.getNavigationProperty(navProp.getPartner()).isCollection()
						&& !eTypeName.equalsIgnoreCase(navETypeName)) {

					// Reference SRC table
					String rootNode = (addl.getIndexedEntityTypes().get(entityType.getName())).getRootNodeName();
					// The base table is the source's hierarchy root, falling back to the source's
					// own name when it has no root, so a derived type puts its column on the root
					// table.
					if (rootNode == null) {
						rootNode = entityType.getName();
					}

					String oneToOneWithPartnerConstraintsCode = oneToOneWithPartnerForeignKeyConstraints(entityType,
							navProp, navETypeName, eTypeName, targetETypeKeyName, rootNode, targetETypeKeyLBType);

					// merge stores the first snippet for a root and appends later ones after a
					// line separator; e.g. Person with navigation properties Car and House ends up
					// with the Car snippet, a new line, then the House snippet.
					addl.getOneToOneWithPartnerSrcCodeConstraints().merge(rootNode, oneToOneWithPartnerConstraintsCode,
							(a, b) -> a + newLine + b);
				}

				else if (!navProp.isCollection() && navProp.getPartner() == null
						&& !eTypeName.equalsIgnoreCase(navETypeName)) {
					// This branch takes only a null partner; a non-collection property whose
					// partner is an empty string matches neither this branch nor the partnered
					// ones above and below.
					String rootNode = (addl.getIndexedEntityTypes().get(entityType.getName())).getRootNodeName();
					if (rootNode == null) {
						rootNode = entityType.getName();
					}

					String oneToOneWithoutPartnerConstraintsCode = oneToOneWithOutPartnerForeignKeyConstraints(
							entityType, navProp, navETypeName, eTypeName, targetETypeKeyName, rootNode,
							targetETypeKeyLBType);
					// Appends to any snippet already stored for this root, in the same way merge
					// does in the partnered branch.
					addToOneToOneWithoutPartnerConstraintsMap(addl, rootNode, newLine,
							oneToOneWithoutPartnerConstraintsCode);

				}
				// for ONE-To-ONE binder-->source:is not collection and
				// target:is a collection
				else if (!navProp.isCollection() && navProp.getPartner() != null && !navProp.getPartner().isEmpty()
						&& targetEntityType.getNavigationProperty(navProp.getPartner()).isCollection()) {

					String rootNode = (addl.getIndexedEntityTypes().get(entityType.getName())).getRootNodeName();
					if (rootNode == null) {
						rootNode = entityType.getName();
					}
					// Here the foreign-key column on the source's root table references the
					// target's root table (referencedTableName), not the target type name used in
					// the two branches above.
					String oneToOneWithPartnerCollectionOnTargetConstraintsCode = oneToOneWithPartnerCollectionOnTargetForeignKeyConstraints(
							entityType, navProp, navETypeName, targetETypeKeyName, rootNode, referencedTableName, targetETypeKeyLBType);
					addl.getOneToOneWithPartnerCollectionOnTargetSrcCodeConstraints().merge(rootNode,
							oneToOneWithPartnerCollectionOnTargetConstraintsCode, (a, b) -> a + newLine + b);

					System.out.println(
							" Source Side is Not a collection and target side is a collection (with partner)");
				}

				// ONE-To-Many binder without partner
				else if (navProp.isCollection() && navProp.getPartner() == null
						&& !eTypeName.equalsIgnoreCase(navETypeName)) {
					System.out.println(" one - many ,source side is a collection without partner");

					// The join table is named by joining the source type and property names, e.g.
					// Customer and Orders give CustomerOrders; the same name keys the stored
					// snippet.
					String joinTableName = eTypeName + navProp.getName();
					// When both keys share a name, e.g. both ID, the target column is renamed to
					// the property name (Orders) so the join table gets two distinct columns. The
					// change lasts only for this loop pass, because the variable is declared
					// inside the loop.
					if (Objects.equals(sourceEntityTypeKeyName, targetETypeKeyName)) {
						targetETypeKeyName = navProp.getName();
					}

					// Recording the join table lets collectionTableForeignKeyConstraint skip a
					// join-map entry of the same name when it is handed this list.
					addl.getTables().add(joinTableName);

					String oneToManyWithoutPartnerConstraintsCode = oneToManyWithoutPartnerForeignKeyConstraints(addl,
							entityType, navProp, navETypeName, eTypeName, sourceEntityTypeKeyName, targetETypeKeyName,
							joinTableName);

					// put replaces any earlier snippet stored under the same join-table name.
					addl.getOneToManyWithoutPartnerSrcCodeConstraints().put(joinTableName,
							oneToManyWithoutPartnerConstraintsCode);
				}

				// ONE-To-Many binder-->source:is collection and
				// target:is not collection (with partner)
				else if (navProp.isCollection() && navProp.getPartner() != null && !navProp.getPartner().isEmpty()
						&& targetEntityType.getNavigationProperty(navProp.getPartner()) != null
						&& !targetEntityType.getNavigationProperty(navProp.getPartner()).isCollection()) {

					System.out.println("OneToMany With Partner - Not Collection on Target side");
					System.out.println("----THIS IS NOT IMPLEMENTED-------");
				}

				// Many - Many with partner & collection on both the sides
				else if (navProp.isCollection() && navProp.getPartner() != null && !navProp.getPartner().isEmpty()
						&& targetEntityType.getNavigationProperty(navProp.getPartner()) != null
						&& targetEntityType.getNavigationProperty(navProp.getPartner()).isCollection()) {
					String joinTableName = eTypeName + navProp.getName();

					addl.getTables().add(joinTableName);

					// Key names are passed unchanged; manyToManyForeignKeyConstraints renames the
					// target column itself when the two coincide.
					String manyToManyConstraintsCode = manyToManyForeignKeyConstraints(addl, entityType, navProp,
							navETypeName, eTypeName, sourceEntityTypeKeyName, targetETypeKeyName, joinTableName);

					addl.getManyToManySrcCodeConstraints().put(joinTableName, manyToManyConstraintsCode);

				} else if (eTypeName.equalsIgnoreCase(navETypeName) && navProp.isCollection()) {

					System.out.println(
							"Not Implemented! Self Navigation eTypeName.equalsIgnoreCase(navETypeName) && navProp.isCollection(). eTypeName, navPropName: "
									+ eTypeName + ", " + navProp.getName());

				} else if (eTypeName.equalsIgnoreCase(navETypeName) && !navProp.isCollection()) {

					System.out.println(
							"Not Implemented! eTypeName.equalsIgnoreCase(navETypeName) && !navProp.isCollection().  eTypeName, navPropName: "
									+ eTypeName + ", " + navProp.getName());

				} else {
					System.out.println(" not sure what it is now...to be reviewed");
				}
			}

		}
	}

	// define the foreign key constraints for the collection tables
	public void collectionTableForeignKeyConstraint(AdditionalCodeSnippetsGenerator addl,
			Map<String, JoinTableDetails> joinTableMap, List<String> tables) {

		System.out.println("Generating foreign key constraints for CollectionTables!");

		// Each join-map key is a table name; entries already listed in tables get no
		// collection-table constraint.
		for (String key : joinTableMap.keySet()) {
			if (!tables.contains(key)) {

				String sourceEtypeName = joinTableMap.get(key).getSourceEtypeName();

				// The constraint references the hierarchy root of the source type, so a derived
				// source is replaced by its root before its key is read.
				if (addl.getIndexedEntityTypes().get(sourceEtypeName).getRootNodeName() != null) {

					sourceEtypeName = addl.getIndexedEntityTypes().get(sourceEtypeName).getRootNodeName();
				}

				// Only the first key property is used, as both the join-table column and the
				// referenced column.
				String sourceEtypeKeyName = (addl.getEntityTypesMap().get(sourceEtypeName).getKey().get(0)).getName();

				// The result is stored under the join-table name, replacing any earlier value for
				// that key.
				addl.getCollectionTableSrcCodeConstraints().put(key, collectionTableForeignKeyConstraints(key,  sourceEtypeName, sourceEtypeKeyName));

			}
		}

	}

	private String collectionTableForeignKeyConstraints(String joinTableName, String sourceEtypeName,
			String sourceEtypeKeyName) {

		
		Map<String, String> placeholderValueMap = new HashMap<>();
		// Kept as the literal ${schemaName} token, so the schema is not resolved here but by
		// whatever later processes the changelog text.
		String schemaName = "${schemaName}";
		// e.g. source Person and table PersonTags give Person_PersonTags_fk.
		String constraintName = sourceEtypeName + "_" + joinTableName + "_fk";
		placeholderValueMap.put("<<baseTableName>>", joinTableName);
		placeholderValueMap.put("<<baseTableSchemaName>>", schemaName);
		placeholderValueMap.put("<<baseColumnNames>>", sourceEtypeKeyName);
		placeholderValueMap.put("<<constraintName>>", constraintName);
		placeholderValueMap.put("<<referencedTableSchemaName>>", schemaName);
		placeholderValueMap.put("<<referencedTableName>>", sourceEtypeName);
		placeholderValueMap.put("<<referencedColumnNames>>", sourceEtypeKeyName);
		String totalPendingString = replacingPlaceholders(CollectionTable_Constraints, placeholderValueMap);
		return totalPendingString;
	}
	
	/**
	 * Loads the named template and replaces every literal occurrence of each token with its value.
	 * HashMap order does not matter, since no token in the maps built here is a substring of
	 * another; e.g. <<baseColumnNames>> is not part of <<baseColumnNames2>>. A token absent from
	 * the template is simply unused, and a null value makes String.replace throw.
	 */
	private String replacingPlaceholders(String fileName, Map<String, String> placeholderValueMap) {
		String codeLines = GenUtil.getResourceFileContent(fileName);
		Set<String> placeholdersSet = placeholderValueMap.keySet();
		for (String placeholder : placeholdersSet) {
			String value = placeholderValueMap.get(placeholder);
			codeLines = codeLines.replace(placeholder, value);
		}

		return codeLines;
	}

	private String oneToOneWithPartnerForeignKeyConstraints(CsdlEntityType entityType, CsdlNavigationProperty navProp,
			String navETypeName, String sourceEtypeName, String targetETypeKeyName, String rootNode, String targetETypeKeyLBType) {

		Map<String, String> placeholderValueMap = new HashMap<>();
		System.out.println("hierarchies Entity Name: " + entityType.getName());

		String schemaName = "${schemaName}";
		// The foreign-key column on the root table is the source name plus the property name, e.g.
		// Person and Car give PersonCar, with constraint Person_Car_fk.
		String baseColumnNames = entityType.getName() + navProp.getName();

		String constraintName = entityType.getName() + "_" + navProp.getName() + "_fk";
		placeholderValueMap.put("<<baseTableName>>", rootNode);
		placeholderValueMap.put("<<baseTableSchemaName>>", schemaName);
		placeholderValueMap.put("<<baseColumnNames>>", baseColumnNames);
		placeholderValueMap.put("<<constraintName>>", constraintName);
		placeholderValueMap.put("<<targetETypeKeyType>>", targetETypeKeyLBType);
		placeholderValueMap.put("<<referencedTableSchemaName>>", schemaName);
		placeholderValueMap.put("<<referencedTableName>>", navETypeName);
		placeholderValueMap.put("<<referencedColumnNames>>", targetETypeKeyName);
		String totalPendingString = replacingPlaceholders(OneToOne_With_Partner_Constraints, placeholderValueMap);
		return totalPendingString;
	}

	private String oneToOneWithOutPartnerForeignKeyConstraints(CsdlEntityType entityType, CsdlNavigationProperty navProp,
			String navETypeName, String sourceEtypeName, String targetETypeKeyName, String rootNode, String targetETypeKeyLBType) {

		Map<String, String> placeholderValueMap = new HashMap<>();
		System.out.println("hierarchies Entity Name: " + entityType.getName());

		String schemaName = "${schemaName}";
		// Same names and placeholders as in the partnered case; only the template file differs.
		String baseColumnNames = entityType.getName() + navProp.getName();

		String constraintName = entityType.getName() + "_" + navProp.getName() + "_fk";
		placeholderValueMap.put("<<baseTableName>>", rootNode);
		placeholderValueMap.put("<<baseTableSchemaName>>", schemaName);
		placeholderValueMap.put("<<baseColumnNames>>", baseColumnNames);
		placeholderValueMap.put("<<constraintName>>", constraintName);
		placeholderValueMap.put("<<targetETypeKeyType>>", targetETypeKeyLBType);
		placeholderValueMap.put("<<referencedTableSchemaName>>", schemaName);
		placeholderValueMap.put("<<referencedTableName>>", navETypeName);
		placeholderValueMap.put("<<referencedColumnNames>>", targetETypeKeyName);
		String totalPendingString = replacingPlaceholders(OneToOne_Without_Partner_Constraints, placeholderValueMap);
		return totalPendingString;
	}

	private String oneToOneWithPartnerCollectionOnTargetForeignKeyConstraints(CsdlEntityType entityType,
			CsdlNavigationProperty navProp, String navETypeName, String targetETypeKeyName, String rootNode, String referencedTableName, String targetETypeKeyLBType) {

		Map<String, String> placeholderValueMap = new HashMap<>();

		System.out.println("hierarchies Entity Name: " + entityType.getName());

		String schemaName = "${schemaName}";
		// Named from partner and property, e.g. partner Employees and property Department give
		// Employees_Department_pk; the column is the target type plus its key name, e.g.
		// DepartmentID.
		String constraintName = navProp.getPartner() + "_" + navProp.getName() + "_pk";
		placeholderValueMap.put("<<baseTableName>>", rootNode);
		placeholderValueMap.put("<<baseTableSchemaName>>", schemaName);
		placeholderValueMap.put("<<baseColumnNames>>", navETypeName + targetETypeKeyName);
		placeholderValueMap.put("<<constraintName>>", constraintName);
		placeholderValueMap.put("<<targetETypeKeyType>>", targetETypeKeyLBType);
		placeholderValueMap.put("<<referencedTableSchemaName>>", schemaName);
		placeholderValueMap.put("<<referencedTableName>>", referencedTableName);
		placeholderValueMap.put("<<referencedColumnNames>>", targetETypeKeyName);
		String totalPendingString = replacingPlaceholders(OneToOne_Bidirectional_Collection_On_Target_Constraints, placeholderValueMap);
		return totalPendingString;
	}

	/**
	 * The text is joined as existing text, separator, new text, so snippets keep the order in
	 * which navigation properties were visited.
	 */
	private void addToOneToOneWithoutPartnerConstraintsMap(AdditionalCodeSnippetsGenerator addl, String rootNode,
			String newLine, String total) {
		if (addl.getOneToOneWithoutPartnerSrcCodeConstraints().containsKey(rootNode)) {

			String existingCode = addl.getOneToOneWithoutPartnerSrcCodeConstraints().get(rootNode);
			total = existingCode + newLine + total;
			addl.getOneToOneWithoutPartnerSrcCodeConstraints().put(rootNode, total);
		}

		else {
			addl.getOneToOneWithoutPartnerSrcCodeConstraints().put(rootNode, total);
		}
	}

	private String oneToManyWithoutPartnerForeignKeyConstraints(AdditionalCodeSnippetsGenerator addl, CsdlEntityType entityType,
			CsdlNavigationProperty navProp, String navETypeName, String sourceEtypeName,
			String sourceETypeKeyName, String targetETypeKeyName, String joinTableName) {

		
		Map<String, String> placeholderValueMap = new HashMap<>();
		System.out.println("hierarchies Entity Name: " + entityType.getName());

		String schemaName = "${schemaName}";
		// The referenced table is the target's hierarchy root, or the target when it has none, and
		// that table's first key becomes the referenced column.
		String referencedTableName = addl.getIndexedEntityTypes().get(navETypeName).getRootNodeName();

		if (referencedTableName == null) {

			referencedTableName = navETypeName;
		}

		String referencedColumnNames = (addl.getEntityTypesMap().get(referencedTableName).getKey().get(0)).getName();

		placeholderValueMap.put("<<baseTableName>>", joinTableName);
		placeholderValueMap.put("<<baseTableSchemaName>>", schemaName);
		// The two join-table columns reference the source type and the target root. e.g. source
		// Customer with key ID, target column Orders and target root Order give constraints
		// Order_ID_fk and Order_Orders_fk; both names start with the target root.
		placeholderValueMap.put("<<baseColumnNames>>", sourceETypeKeyName);
		placeholderValueMap.put("<<baseColumnNames2>>", targetETypeKeyName);
		placeholderValueMap.put("<<constraintName>>", referencedTableName + "_" + sourceETypeKeyName + "_fk");
		placeholderValueMap.put("<<constraintName2>>", referencedTableName + "_" + targetETypeKeyName + "_fk");
		placeholderValueMap.put("<<referencedTableSchemaName>>", schemaName);
		placeholderValueMap.put("<<referencedTableName1>>", sourceEtypeName);
		placeholderValueMap.put("<<referencedTableName>>", referencedTableName);
		placeholderValueMap.put("<<referencedColumnNames>>", referencedColumnNames);

		String totalPendingString = replacingPlaceholders(OneToMany_Without_Partner_Constraints, placeholderValueMap);
		return totalPendingString;
	}

	private String manyToManyForeignKeyConstraints(AdditionalCodeSnippetsGenerator addl, CsdlEntityType entityType, CsdlNavigationProperty navProp,
			String navETypeName, String sourceEtypeName, String sourceETypeKeyName, String targetETypeKeyName, String joinTableName) {
		
		Map<String, String> placeholderValueMap = new HashMap<>();
		System.out.println("hierarchies Entity Name: " + entityType.getName());
		String schemaName = "${schemaName}";
		// Target root resolved as in the one-to-many case.
		String referencedTableName = addl.getIndexedEntityTypes().get(navETypeName).getRootNodeName();

		if (referencedTableName == null) {

			referencedTableName = navETypeName;
		}


		// Equal key names would give the join table one column twice; the target column then takes
		// the property name, as in the one-to-many case.
		String targetColumnName = Objects.equals(sourceETypeKeyName, targetETypeKeyName) ? navProp.getName() : targetETypeKeyName;

		// The first column and constraint point at the target root's key, the second at the source
		// type's key. e.g. Student with property Courses to Course, both keyed ID, gives columns
		// Courses and ID and constraints Course_Courses_fk and Course_ID_fk.
		placeholderValueMap.put("<<baseTableName>>", joinTableName);
		placeholderValueMap.put("<<baseTableSchemaName>>", schemaName);
		placeholderValueMap.put("<<baseColumnNames>>", targetColumnName);
		placeholderValueMap.put("<<baseColumnNames2>>", sourceETypeKeyName);
		placeholderValueMap.put("<<constraintName>>", referencedTableName + "_" + targetColumnName + "_fk");
		placeholderValueMap.put("<<constraintName2>>", referencedTableName + "_" + sourceETypeKeyName + "_fk");
		placeholderValueMap.put("<<referencedTableSchemaName>>", schemaName);
		placeholderValueMap.put("<<referencedTableName>>", referencedTableName);
		placeholderValueMap.put("<<referencedTableName2>>", sourceEtypeName);
		placeholderValueMap.put("<<referencedColumnNames>>", targetETypeKeyName);
		placeholderValueMap.put("<<referencedColumnNames2>>", sourceETypeKeyName);

		String totalPendingString = replacingPlaceholders(ManyToMany_Constraints, placeholderValueMap);
		return totalPendingString;
	}


}
