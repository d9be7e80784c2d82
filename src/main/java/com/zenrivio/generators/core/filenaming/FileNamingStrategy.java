package com.zenrivio.generators.core.filenaming;

import com.zenrivio.generators.core.BotConfig;
import com.zenrivio.generators.core.GenUtil;

/**
 * filename strategy for creation & updation of files. Right now, it deals only
 * with ENTITY_TYPE & ENTITY_SET.
 *
 */
public interface FileNamingStrategy {

    /**
     * file naming creation for ENTITY_TYPE
     * 
     * @param prefix name prefix
     * @param suffix name suffix
     */
    static String createType4EntityType(String prefix, String suffix) {
        // Prefix "P" and suffix "S" give "P_" + FILE_ROLE_ENTITY + "_S".
        String type = GenUtil.nullCheck(prefix) + "_" + BotConfig.FILE_ROLE_ENTITY +
                "_" + GenUtil.nullCheck(suffix);
        return type;
    }

    /**
     * file naming creation for ENTITY_SET
     * 
     * @param prefix name prefix
     * @param suffix name suffix
     */
    static String createType4EntitySet(String prefix, String suffix) {
        String type = GenUtil.nullCheck(prefix) + "_" + BotConfig.FILE_ROLE_ENTITY_SET +
                "_" + GenUtil.nullCheck(suffix);
        return type;
    }

    /**
     * 
     * Returns file names for different files to be created.
     * @param type Choose file to be created
     * @param eTypeName EntityType Name name
     * @return the file name, or null for an unknown type
     */
    static String getType(String type, String eTypeName) {
        // Checked first, so any type containing FILE_ROLE_ENTITY goes here, even one that also
        // contains FILE_ROLE_ENTITY_SET.
        if (type.contains(BotConfig.FILE_ROLE_ENTITY)) {
            return (GenUtil.getType4EntityType(type, eTypeName));
        } else if (type.contains(BotConfig.FILE_ROLE_ENTITY_SET)) {
            // Entity set file names use the plural of the entity type name.
            String eSetName = GenUtil.getPlural(eTypeName);
            return (GenUtil.getType4EntitySet(type, eSetName));
        } else {
            System.out.println(
                    "FileNamingStrategy.getType4EntitySet()...else condition....WHAT IS THIS TYPE? REVIEW THIS: "
                            + type + ", " + eTypeName);
        }
        // Unknown types are only logged, so callers must handle null.
        return null;
    }

}
