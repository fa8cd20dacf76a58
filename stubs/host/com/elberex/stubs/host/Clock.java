/*
 * Stand-in for the device's wall clock. The app reads it through System.currentTimeMillis and Calendar.getInstance,
 * which Robolectric leaves to the host; started as the JVM's agent (surefire's argLine, build/start.sh), this class
 * points those reads in the app's classes at itself as they load, so that Device.later can move the clock on
 * without the time passing.
 */
package com.elberex.stubs.host;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.Calendar;

public final class Clock implements ClassFileTransformer {

    /** How far the device's clock is ahead of the real one. */
    private static volatile long ahead;

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + ahead;
    }

    public static Calendar getInstance() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis());
        return calendar;
    }

    /** Sets the device's clock the given time ahead of the real one. */
    static long setAhead(long millis) {
        return ahead = millis;
    }

    public static void premain(String args, Instrumentation instrumentation) {
        instrumentation.addTransformer(new Clock());
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (name == null || !name.startsWith("com/elberex/") || name.startsWith("com/elberex/stubs/")) return null;
        ClassReader reader = new ClassReader(bytes);
        ClassWriter writer = new ClassWriter(reader, 0);
        boolean[] changed = {false};
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String method, String descriptor, String signature, String[] exceptions) {
                return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, method, descriptor, signature, exceptions)) {
                    @Override
                    public void visitMethodInsn(int opcode, String owner, String called, String type, boolean isInterface) {
                        if (opcode == Opcodes.INVOKESTATIC && ("java/lang/System".equals(owner) && "currentTimeMillis".equals(called)
                            || "java/util/Calendar".equals(owner) && "getInstance".equals(called) && "()Ljava/util/Calendar;".equals(type))) {
                            owner = "com/elberex/stubs/host/Clock";
                            changed[0] = true;
                        }
                        super.visitMethodInsn(opcode, owner, called, type, isInterface);
                    }
                };
            }
        }, 0);
        return changed[0] ? writer.toByteArray() : null;
    }
}
