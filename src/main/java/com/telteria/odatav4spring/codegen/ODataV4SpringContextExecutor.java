/*
 * Renders one generated source file from a Velocity template. execute reads the parsed schema
 * objects and lookup maps from MetadataReaderV2, and the string maps, join table details and
 * converter map from AdditionalCodeSnippetsGenerator. fillPlaceHoldersWithContext then exposes
 * them to the template under fixed names, together with the caller's string values and helper
 * objects. The merged text has its package and import prefixes rewritten from the template's
 * package to the target package and is written to the destination file. A single Velocity engine,
 * configured once when the class loads, serves every call, and the template sees whatever the
 * reader and generator hold at call time.
 */
package com.telteria.odatav4spring.codegen;

import com.telteria.odatav4spring.dbutil.DBUtil;
import com.telteria.odatav4spring.templates.AdditionalCodeSnippetsGenerator;
import com.zenrivio.generators.core.GenUtil;
import com.zenrivio.generators.core.Props;
import com.zenrivio.generators.core.odata.Hierarchy;
import com.zenrivio.generators.core.odata.IndexedNode;
import com.zenrivio.generators.core.odata.JoinTableDetails;
import com.zenrivio.generators.core.odata.MetadataReaderV2;
import com.zenrivio.generators.core.types.CustomComplexType;
import com.zenrivio.generators.core.types.CustomEntityType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.olingo.commons.api.edm.provider.CsdlAction;
import org.apache.olingo.commons.api.edm.provider.CsdlComplexType;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlEnumType;
import org.apache.olingo.commons.api.edm.provider.CsdlFunction;
import org.apache.olingo.commons.api.edm.provider.CsdlSchema;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class ODataV4SpringContextExecutor {

    /**
     * Shared logger that is also handed to every template under the name "log".
     */
    private static Logger log = LogManager.getLogger(ODataV4SpringContextExecutor.class);
    /**
     * Engine settings live in a static Properties object that the init call in the static block
     * applies once, when the class loads.
     */
    final static Properties props = new Properties();
    /**
     * One engine instance serves all executions, so every generated file is rendered under the
     * same loader settings.
     */
    final static VelocityEngine velocityEngine;

    static {
        // The properties are set before init, which reads them. The loader path is left empty, and
        // execute passes each template's location as templatesPath plus the file name.
        velocityEngine = new VelocityEngine();
        props.setProperty("file.resource.loader.path", "");
        // Option important to detect and check for modifications of templates
        props.setProperty("file.resource.loader.modificationCheckInterval", "1");
        velocityEngine.init(props);
    }

    /**
     * Produces one output file. The template named templateFileName under templatesPath is merged
     * with a context built from metaV2, addlMeta, extModel and contextValuesMap. After package and
     * import rewriting, the result replaces any existing content at destFilePath. fileName selects
     * the entity type that the template receives as eTypeNameThis. Failures while writing the file
     * surface as IOException.
     */
    void execute(String templatesPath, String destFilePath, String templateFileName,
            Map<String, String> contextValuesMap, File metadataXMLFile,
            String fileName, String currentPackageName,
            String targetPackageName, MetadataReaderV2 metaV2,
            ExtendedModel extModel, AdditionalCodeSnippetsGenerator addlMeta) throws IOException {

        // The location is joined with the platform separator, so templatesPath "tpl" and
        // templateFileName "Entity.vm" give "tpl/Entity.vm" on Unix-like systems.
        Template template = velocityEngine.getTemplate(templatesPath + File.separatorChar + templateFileName);
        // Load the context variable with metadata contents
        VelocityContext context = new VelocityContext();

        // Each value is fetched once here and passed on as is. The metaV2 getters supply the
        // Olingo types and lookup maps, and the addlMeta getters supply the string maps, join
        // tables and converters.
        Map<String, List<Map<String, String>>> fakeDataMapForEntitySets = metaV2.getFakeDataMap4EntitySets();
        Map<String, List<Map<String, String>>> fakeDataMap4Navigations = metaV2.getFakeDataMap4Navigations();
        Map<String, CsdlEntityType> entityTypesMap = metaV2.getEntityTypesMap();
        Map<String, String> nameTypesMap = addlMeta.getNameTypesMap();
        Map<String, CsdlComplexType> complexTypesMap = metaV2.getComplexTypesMap();
        Map<String, CsdlEnumType> enumTypesMap = metaV2.getEnumTypesMap();

        Map<String, String> OneToOneWithPartnerTargetCode = addlMeta.getOneToOneWithPartnerTargetCode();

        Map<String, JoinTableDetails> joinTableMap = addlMeta.getJoinTableMap();
        Map<String, String> entityTypeEntitySetMap = metaV2.getEntityTypeEntitySetMap();
        Map<String, String> entitySetEntityTypeMap = metaV2.getEntitySetEntityTypeMap();
        Map<String, IndexedNode> indexedEntityTypes = metaV2.getIndexedEntityTypes();
        Map<String, String> oneToOneWithPartnerSourceCode = addlMeta.getOneToOneWithPartnerSourceCode();
        Map<String, String> oneToManySourceCode = addlMeta.getOneToManySourceCode();
        Map<String, String> manyToManySourceCode = addlMeta.getManyToManySourceCode();
        Map<String, String> manyToManyTargetCode = addlMeta.getManyToManyTargetCode();

        Map<String, String> manyToOneSrcCase = addlMeta.getManyToOneSrcCase();
        Map<String, String> manyToOneTarCase = addlMeta.getManyToOneTarCase();

        Map<String, String> oneToOneWithOutPartnerSrcCode = addlMeta.getOneToOneWithOutPartnerSrcCode();

        Map<String, String> regularPropsCollection = addlMeta.getRegularPropsCollection();
        Map<String, String> enumPropsCollection = addlMeta.getEnumPropsCollection();
        Map<String, String> complPropsCollection = addlMeta.getComplPropsCollection();

        Map<String, CsdlEnumType> converterMap = addlMeta.getConverterMap();

        Set<String> entityTypesMapKeys = metaV2.getEntityTypesMapKeys();
        Map<String, CsdlAction> actionsMap = metaV2.getActionsMap();

        List<CsdlAction> actionsList = metaV2.getActionsList();
        Set<String> actionsSet = metaV2.getActionsSet();

        Map<String, CsdlFunction> functionsMap = metaV2.getFunctionsMap();
        Map<String, CustomEntityType> customEntityTypesMap = metaV2.getCustomEntityTypesMap();
        Map<String, CustomComplexType> customComplexTypesMap = metaV2.customComplexTypesMap;
        Map<String, Hierarchy> hierarchiesMap = metaV2.getHierarchiesMap();

        Map<String, String> oneToOneWithPartnerSrcCodeConstraints = addlMeta.getOneToOneWithPartnerSrcCodeConstraints();
        Map<String, String> oneToOneWithoutPartnerSrcCodeConstraints = addlMeta.getOneToOneWithoutPartnerSrcCodeConstraints();
        Map<String, String> oneToOneWithPartnerCollectionOnTargetSrcCodeConstraints = addlMeta.getOneToOneWithPartnerCollectionOnTargetSrcCodeConstraints();
        Map<String, String> oneToManyWithoutPartnerSrcCodeConstraints = addlMeta.getOneToManyWithoutPartnerSrcCodeConstraints();
        Map<String, String> manyToManySrcCodeConstraints = addlMeta.getManyToManySrcCodeConstraints();
        Map<String, String> collectionTableSrcCodeConstraints = addlMeta.getCollectionTableSrcCodeConstraints();

        Map<String, String> manyToOneSrcCase1 = addlMeta.getManyToOneSrcCase1();
        Map<String, String> manyToOneTarCase1 = addlMeta.getManyToOneTarCase1();

        // Fresh helper instances are created for each call and reach templates as "GenUtil" and
        // "DBUtil".
        GenUtil genUtil = new GenUtil();
        DBUtil dbUtil = new DBUtil();
        // Arguments are positional, and most share the type Map<String, String>, so type checking
        // cannot catch a swapped pair. Adding a value means changing this call, the parameter list
        // and the matching context.put together.
        fillPlaceHoldersWithContext(context, contextValuesMap,
                metaV2.getSchema(), fakeDataMapForEntitySets,
                entityTypesMap, fakeDataMap4Navigations, entityTypeEntitySetMap,
                entitySetEntityTypeMap, genUtil, fileName, dbUtil,
                metaV2, extModel, nameTypesMap, complexTypesMap,
                enumTypesMap, OneToOneWithPartnerTargetCode,
                indexedEntityTypes, joinTableMap, oneToOneWithPartnerSourceCode,
                oneToManySourceCode, manyToManySourceCode, manyToManyTargetCode, manyToOneSrcCase,
                manyToOneTarCase, oneToOneWithOutPartnerSrcCode, regularPropsCollection,
                enumPropsCollection, complPropsCollection, converterMap,
                entityTypesMapKeys, actionsMap, actionsList, actionsSet, functionsMap, customEntityTypesMap,
                customComplexTypesMap, hierarchiesMap, oneToOneWithPartnerSrcCodeConstraints,
                oneToOneWithoutPartnerSrcCodeConstraints, oneToManyWithoutPartnerSrcCodeConstraints,
                manyToManySrcCodeConstraints, oneToOneWithPartnerCollectionOnTargetSrcCodeConstraints,

                collectionTableSrcCodeConstraints, manyToOneSrcCase1, manyToOneTarCase1);
        // The merged output is kept in memory as a whole string because the package rewrite works
        // on the complete text before anything is written.
        StringWriter writer = new StringWriter();

        template.merge(context, writer);

        String fileContentAfterReplacementsForPackageAndImports
                = replacePackageNameAndImports(writer.toString(),
                        currentPackageName, targetPackageName);

        // Append is false, so an existing file is truncated and overwritten. Try-with-resources
        // closes the stream even if the write throws. getBytes encodes with the platform default
        // charset.
        try (FileOutputStream fileOutputStream = new FileOutputStream(destFilePath, false)) {
            fileOutputStream.write(fileContentAfterReplacementsForPackageAndImports.getBytes());
        }

    }

    private CsdlSchema loadMetadataToContext(String templatesPath,
            VelocityContext context, File metadataXMLFile) throws FileNotFoundException, IllegalAccessException,
            InvocationTargetException {

        return new MetadataReaderV2().execute(templatesPath, metadataXMLFile);
    }

    /**
     * Rewrites every occurrence of "package <current>" and "import <current>" wherever it appears
     * in the text, not only at line starts. Because only the prefix is matched, subpackages follow
     * too. For example, with current "com.a" and target "com.b", "package com.a.model;" becomes
     * "package com.b.model;" and "import com.a.util.X;" becomes "import com.b.util.X;". The
     * package replacement runs first, then the import replacement.
     */
    private String replacePackageNameAndImports(String writerString,
            String currentPackageName, String targetPackageName) {
        String packagePrefix = "package " + currentPackageName;
        String importPrefix = "import " + currentPackageName;
        String packagePrefixReplacement = "package " + targetPackageName;
        String importPrefixReplacement = "import " + targetPackageName;

        writerString = writerString.replaceAll(packagePrefix, packagePrefixReplacement);
        writerString = writerString.replaceAll(importPrefix, importPrefixReplacement);
        return writerString;

    }

    /**
     * Fills the context in two phases. First it copies every entry of contextValuesMap as a
     * string, then it adds the fixed object entries. Last, it derives the entity type the output
     * file is for from fileName and stores it as "eTypeNameThis".
     */
    private void fillPlaceHoldersWithContext(VelocityContext context,
            Map<String, String> contextValuesMap, CsdlSchema schema,
            Map<String, List<Map<String, String>>> fakeDataMapForEntitySets,
            Map<String, CsdlEntityType> entityTypesMap,
            Map<String, List<Map<String, String>>> fakeDataMap4Navigations,
            Map<String, String> entityTypeEntitySetMap,
            Map<String, String> entitySetEntityTypeMap,
            GenUtil genUtil,
            String fileName,
            DBUtil dbUtil, MetadataReaderV2 metaV2,
            ExtendedModel extModel, Map<String, String> nameTypesMap,
            Map<String, CsdlComplexType> complexTypesMap,
            Map<String, CsdlEnumType> enumTypesMap,
            Map<String, String> OneToOneWithPartnerTargetCode,
            Map<String, IndexedNode> indexedEntityTypes,
            Map<String, JoinTableDetails> joinTableMap,
            Map<String, String> oneToOneWithPartnerSourceCode,
            Map<String, String> oneToManySourceCode,
            Map<String, String> manyToManySourceCode,
            Map<String, String> manyToManyTargetCode,
            Map<String, String> manyToOneSrcCase,
            Map<String, String> manyToOneTarCase,
            Map<String, String> oneToOneWithOutPartnerSrcCode,
            Map<String, String> regularPropsCollection,
            Map<String, String> enumPropsCollection,
            Map<String, String> complPropsCollection,
            Map<String, CsdlEnumType> converterMap,
            Set<String> entityTypesMapKeys, Map<String, CsdlAction> actionsMap,
            List<CsdlAction> actionsList, Set<String> actionsSet,
            Map<String, CsdlFunction> functionsMap,
            Map<String, CustomEntityType> customEntityTypesMap,
            Map<String, CustomComplexType> customComplexTypesMap,
            Map<String, Hierarchy> hierarchiesMap,
            Map<String, String> oneToOneWithPartnerSrcCodeConstraints,
            Map<String, String> oneToOneWithoutPartnerSrcCodeConstraints,
            Map<String, String> oneToManyWithoutPartnerSrcCodeConstraints,
            Map<String, String> manyToManySrcCodeConstraints,
            Map<String, String> oneToOneWithPartnerCollectionOnTargetSrcCodeConstraints,
            Map<String, String> collectionTableSrcCodeConstraints,
            Map<String, String> manyToOneSrcCase1,
            Map<String, String> manyToOneTarCase1) {

        Set<String> keySet = contextValuesMap.keySet();
        for (String key : keySet) {
            context.put(key, contextValuesMap.get(key));
        }

        // Logged between the two phases, so the log shows only the caller's string values before
        // the metadata objects are added.
        log.info("Velocity Context (with contextValuesMap) before setting objects: ");
        log.info(context);

        // A later put with the same key replaces the earlier value. So if contextValuesMap holds a
        // key equal to this or any fixed name below, the object overwrites the caller's string.
        context.put("schema_1", schema);

        context.put("fakeDataMapForEntitySets", fakeDataMapForEntitySets);
        context.put("fakeDataMap4Navigations", fakeDataMap4Navigations);

        context.put("entityTypesMap", entityTypesMap);

        context.put("entityTypeEntitySetMap", entityTypeEntitySetMap);
        context.put("entitySetEntityTypeMap", entitySetEntityTypeMap);

        context.put("GenUtil", genUtil);
        context.put("DBUtil", dbUtil);

        // Props goes in as a Class object, not an instance, unlike GenUtil and DBUtil above.
        context.put("Props", Props.class);
        context.put("log", log);

        context.put("metadataReader", metaV2);

        context.put("nameTypesMap", nameTypesMap);
        context.put("complexTypesMap", complexTypesMap);
        context.put("enumTypesMap", enumTypesMap);

        context.put("oneToOneWithPartnerSourceCode", oneToOneWithPartnerSourceCode);
        context.put("indexedEntityTypes", indexedEntityTypes);
        context.put("joinTableMap", joinTableMap);
        context.put("OneToOneWithPartnerTargetCode", OneToOneWithPartnerTargetCode);
        context.put("oneToManySourceCode", oneToManySourceCode);
        context.put("manyToManySourceCode", manyToManySourceCode);
        context.put("manyToManyTargetCode", manyToManyTargetCode);

        context.put("manyToOneSrcCase", manyToOneSrcCase);
        context.put("manyToOneTarCase", manyToOneTarCase);

        context.put("oneToOneWithOutPartnerSrcCode", oneToOneWithOutPartnerSrcCode);

        context.put("regularPropsCollection", regularPropsCollection);
        context.put("enumPropsCollection", enumPropsCollection);
        context.put("complPropsCollection", complPropsCollection);

        context.put("converterMap", converterMap);

        context.put("entityTypesMapKeys", entityTypesMapKeys);
        context.put("actionsMap", actionsMap);
        context.put("actionsList", actionsList);
        context.put("actionsSet", actionsSet);
        context.put("functionsMap", functionsMap);

        context.put("customEntityTypesMap", customEntityTypesMap);
        context.put("customComplexTypesMap", customComplexTypesMap);

        context.put("hierarchiesMap", hierarchiesMap);

        context.put("oneToOneWithPartnerSrcCodeConstraints", oneToOneWithPartnerSrcCodeConstraints);
        context.put("oneToOneWithoutPartnerSrcCodeConstraints", oneToOneWithoutPartnerSrcCodeConstraints);
        context.put("oneToManyWithoutPartnerSrcCodeConstraints", oneToManyWithoutPartnerSrcCodeConstraints);
        context.put("oneToOneWithPartnerCollectionOnTargetSrcCodeConstraints", oneToOneWithPartnerCollectionOnTargetSrcCodeConstraints);
        context.put("manyToManySrcCodeConstraints", manyToManySrcCodeConstraints);
        context.put("collectionTableSrcCodeConstraints", collectionTableSrcCodeConstraints);

        context.put("manyToOneSrcCase1", manyToOneSrcCase1);
        context.put("manyToOneTarCase1", manyToOneTarCase1);

        context.put("extModel", extModel);

        // Only the text before the first dot is kept. "Orders.java" gives "Orders",
        // "Orders.impl.java" also gives "Orders", and a name with no dot is kept whole.
        String eTypeNameFromFileName = fileName.split("\\.")[0];
        // The stem is mapped to an entity type name, either through the entity set map or by
        // cutting off a known suffix.
        eTypeNameFromFileName = extractEntityTypeName(eTypeNameFromFileName, entitySetEntityTypeMap);
        log.info("Derived Entity name:'" + eTypeNameFromFileName + "' --> for filename: " + fileName);

        context.put("eTypeNameThis", eTypeNameFromFileName);

        // Looks the derived name up in the type-to-set map. When the name is not a key there, the
        // log shows null.
        log.info("eSetName before merge: " + entityTypeEntitySetMap.get(eTypeNameFromFileName));
    }

    /**
     * An exact entity set name takes precedence over suffix stripping: if fileName is a key of
     * entitySetEntityTypeMap, its mapped type is returned at once. Otherwise suffixes are tried in
     * list order. Each non-matching suffix resets the result to the whole name, so a name ending
     * in no listed suffix comes back unchanged. With an empty suffix list the loop never runs and
     * "" is returned.
     */
    private String extractEntityTypeName(String fileName, Map<String, String> entitySetEntityTypeMap) {
        String eTypeName = "";

        Set<String> entitySets = entitySetEntityTypeMap.keySet();
        if (entitySets.contains(fileName)) {
            eTypeName = entitySetEntityTypeMap.get(fileName);
            log.info("Assuming EntitySet name/fileName is unique!! "
                    + fileName + " and eTypeName is: " + eTypeName);
            return eTypeName;
        }

        // Strip the first known suffix; otherwise the file name is taken as the entity type name
        for (String suffix : GenUtil.Suffixes.suffixesList) {
            // Because endsWith just matched, lastIndexOf finds the trailing occurrence, so only
            // the final copy is removed. With suffix X, "XOrderX" gives "XOrder", and a name equal
            // to X gives "".
            if (fileName.endsWith(suffix)) {
                eTypeName = fileName.substring(0, fileName.lastIndexOf(suffix));
                break;
            } else {
                eTypeName = fileName;
            }
        }

        return eTypeName;
    }

}
