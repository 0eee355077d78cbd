package dallavan.com.photoblender.utils;

/**
 * The template repository under the package name the collage screen imports.
 */
public class TemplateRepository extends dallavan.com.photoblender.data.TemplateRepository {
}
