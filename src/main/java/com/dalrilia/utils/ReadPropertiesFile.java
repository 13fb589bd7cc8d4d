package com.dalrilia.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a properties file into a Properties object.
 * 
 */
public class ReadPropertiesFile
{
    /**
     * Loads the properties of the file specified.
     * 
     * @param       fileName   name of the properties file, relative to the
     *                         working directory
     * 
     * @return      the properties read from the file
     * 
     * @throws      IOException if the file can not be read
     */
    public static Properties readProperties(String fileName) throws IOException
    {
        Properties props = new Properties();

        InputStream in = new FileInputStream(fileName);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        return props;
    }// end readProperties
    
}// end class ReadPropertiesFile
