// Stand-in host's part: reads a class file's annotations without loading the class, as Forge's scan does.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

final class Annotations {
    private Annotations() {
    }

    /**
     * The values of the class annotation of that type, by name (enum constants and classes by
     * name, arrays as lists), or null when the class does not carry it.
     */
    static Map<String, Object> read(InputStream classFile, Class<?> annotation) {
        String descriptor = Type.getDescriptor(annotation);
        List<Map<String, Object>> found = new ArrayList<>();
        try (classFile) {
            new ClassReader(classFile).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                    if (!desc.equals(descriptor)) {
                        return null;
                    }
                    Map<String, Object> values = new HashMap<>();
                    found.add(values);
                    return new Values(values::put);
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Nested annotation values fall to ASM's default and are dropped, unlike Forge's scan, which
     * keeps them.
     */
    private static final class Values extends AnnotationVisitor {
        private final java.util.function.BiConsumer<String, Object> sink;

        Values(java.util.function.BiConsumer<String, Object> sink) {
            super(Opcodes.ASM9);
            this.sink = sink;
        }

        @Override
        public void visit(String name, Object value) {
            sink.accept(name, value instanceof Type type ? type.getClassName() : value);
        }

        @Override
        public void visitEnum(String name, String descriptor, String value) {
            sink.accept(name, value);
        }

        @Override
        public AnnotationVisitor visitArray(String name) {
            List<Object> list = new ArrayList<>();
            sink.accept(name, list);
            return new Values((ignored, value) -> list.add(value));
        }
    }
}
